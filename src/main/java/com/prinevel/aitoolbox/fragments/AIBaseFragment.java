package com.prinevel.aitoolbox.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.prinevel.aitoolbox.activities.MainActivity;

/**
 * A screen of MainActivity: it reads the shared "preferences" file and shows its title in the bar.
 */
public abstract class AIBaseFragment extends BaseFragment {

    protected MainActivity activity;
    protected SharedPreferences mPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        mPrefs = context.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(getTitle());
    }
}
