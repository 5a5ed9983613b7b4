/*
 * Hosts five converter sub-screens behind a radio tab bar, swapping the chosen one into
 * content_frame through the child fragment manager. All five instances are created each time the
 * view is built. Checking the length tab in onCreateView fires the listener, which shows the first
 * screen. Every switch hides the soft keyboard before the swap.
 */
package com.prinevel.aitoolbox.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.prinevel.aitoolbox.R;

public class UnitsConverterFragment extends AIBaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    private ConverterAreaFragment mAreaFragment;
    private ConverterLengthFragment mLengthFragment;
    private ConverterTempFragment mTempFragment;
    private ConverterVolumeFragment mVolumeFragment;
    private ConverterWeightFragment mWeightFragment;

    @Override
    public String getTitle() {
        return getString(R.string.units_converter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_units_converter, container, false);

        mLengthFragment = new ConverterLengthFragment();
        mWeightFragment = new ConverterWeightFragment();
        mVolumeFragment = new ConverterVolumeFragment();
        mAreaFragment = new ConverterAreaFragment();
        mTempFragment = new ConverterTempFragment();

        mRadioGroup = v.findViewById(R.id.tabGroup);
        mRadioGroup.setOnCheckedChangeListener(this);
        // The listener is already set, so this check fires onCheckedChanged and puts the length
        // screen in the frame. Calling it before setting the listener would leave the frame empty.
        mRadioGroup.check(R.id.tabLength);

        return v;
    }

    private void showFragment(Fragment fragment) {
        // Hides the keyboard first, so it does not stay open over the next screen.
        hideSoftKeyboard();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A checked id that matches no tab changes nothing.
        if (checkedId == R.id.tabLength) {
            showFragment(mLengthFragment);
        } else if (checkedId == R.id.tabWeight) {
            showFragment(mWeightFragment);
        } else if (checkedId == R.id.tabVolume) {
            showFragment(mVolumeFragment);
        } else if (checkedId == R.id.tabArea) {
            showFragment(mAreaFragment);
        } else if (checkedId == R.id.tabTemp) {
            showFragment(mTempFragment);
        }
    }
}
