package com.prinevel.aitoolbox.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinevel.aitoolbox.R;

/**
 * Lists apps that help inspectors; picking one opens a store search for its name.
 */
public class UsefulAppsFragment extends AIBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_spinner_dropdown, container, false);
        final String[] apps = getResources().getStringArray(R.array.useful_apps_names);
        ListView listView = view.findViewById(R.id.listView);
        // An ArrayAdapter given only a layout binds each name into that layout itself, so
        // item_text has to be a single TextView.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_text, apps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apps is final so the listener can read it. The name is URI-encoded so that
                // spaces or symbols stay inside the q value.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=" + Uri.encode(apps[position]))));
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.useful_apps);
    }
}
