/*
 * Inflates the fragment_barcode_scanner_2 layout and returns it without binding any views or
 * listeners.
 */
package com.prinevel.aitoolbox.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevel.aitoolbox.R;

public class BarcodeScannerResultFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_barcode_scanner_2, container, false);
    }

    @Override
    public void onClick(View v) {

    }
}
