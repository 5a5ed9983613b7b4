package com.prinevel.aitoolbox.fragments;

import android.support.v4.app.Fragment;

import com.prinevel.aitoolbox.activities.BaseActivity;

/**
 * Base for the app's screens and their tabs, hosted by a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();

    protected void clearFocus() {
        ((BaseActivity) getActivity()).clearFocus();
    }

    protected void hideSoftKeyboard() {
        ((BaseActivity) getActivity()).hideSoftKeyboard();
    }
}
