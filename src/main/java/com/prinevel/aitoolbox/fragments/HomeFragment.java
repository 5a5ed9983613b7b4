/*
 * Shows a fixed grid of six tool tiles, sized so that three rows fill the screen below the status
 * bar and the action bar. Tapping a tile passes its grid position to the host activity's
 * showFragment and then commits the activity's mFragmentTransaction. The adapter works out the
 * tile height once, when it is built, and stores it in mItemHeight. getView then applies that
 * height to every cell, and picks each cell's icon, title and title background by its position.
 */
package com.prinevel.aitoolbox.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.utils.CommonUtils;

public class HomeFragment extends AIBaseFragment {

    private GridView mGridView;
    /**
     * Pixel height of one grid cell. The adapter constructor sets it before any getView call reads
     * it.
     */
    private Integer mItemHeight;

    @Override
    public String getTitle() {
        return getString(R.string.your_ai_tools);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        mGridView = v.findViewById(R.id.gridView);
        // The adapter is built here, once the fragment is attached, because its constructor reads
        // the activity's theme, resources and screen size.
        mGridView.setAdapter(new GridAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is handed on unchanged as the index, so the tile order in getView
                // has to stay in step with the indexes showFragment handles.
                activity.showFragment(position);
                // The commit comes after showFragment, so it applies whatever that call set up on
                // the activity's transaction.
                activity.mFragmentTransaction.commit();
            }
        });

        return v;
    }

    private class GridAdapter extends BaseAdapter {

        public GridAdapter() {
            TypedValue typedValue = new TypedValue();
            // Stays 0 when the theme does not resolve actionBarSize, so no room is set aside for a
            // bar.
            Integer actionbarheight = 0;
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize,
                    typedValue, true)) {
                actionbarheight = TypedValue.complexToDimensionPixelSize(
                        typedValue.data, getResources().getDisplayMetrics());
            }
            // Subtracts four grid gaps (around and between three rows), the action bar and the
            // status bar from element [1] of ScreenSize, then splits the rest three ways. For
            // example, with 1920, a 16 px gap, a 168 px bar and a 72 px status bar: (1920 - 64 -
            // 168 - 72) / 3 = 1616 / 3, which integer division truncates to 538.
            mItemHeight = (CommonUtils.ScreenSize(getActivity())[1]
                    - getResources().getDimensionPixelSize(R.dimen.grid_space) * 4
                    - actionbarheight - CommonUtils.getStatusBarHeight(getActivity())) / 3;
        }

        @Override
        public int getCount() {
            // Fixed at six, and positions 0 to 5 each have a branch in getView.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data object or id; the click listener relies on the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_grid, null);
            // The height is set on every bind, recycled views included, so every cell gets the
            // computed height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
            ImageView icon = convertView.findViewById(R.id.icon);
            TextView tvTitle = convertView.findViewById(R.id.tvTitle);

            // Position alone picks the icon, title text and title background. A position with no
            // branch here would keep whatever a recycled view last showed.
            if (position == 0) {
                //Inspector tips
                icon.setImageResource(R.drawable.ic_tips);
                tvTitle.setText(R.string.inspectors_tips);
                tvTitle.setBackgroundColor(Color.parseColor("#2f478f"));
            } else if (position == 1) {
                //AQL table
                icon.setImageResource(R.drawable.ic_aql);
                tvTitle.setText(R.string.aql_table);
                tvTitle.setBackgroundColor(getResources().getColor(R.color.red));
            } else if (position == 2) {
                //Barcode scanner
                icon.setImageResource(R.drawable.ic_barcode_scanner);
                tvTitle.setText(R.string.barcode_scanner);
                tvTitle.setBackgroundColor(Color.parseColor("#f15a24"));
            } else if (position == 3) {
                //Units converter
                icon.setImageResource(R.drawable.ic_converter);
                tvTitle.setText(R.string.units_converter);
                tvTitle.setBackgroundColor(getResources().getColor(R.color.green));
            } else if (position == 4) {
                //Submit a leader
                icon.setImageResource(R.drawable.ic_submit_lead);
                tvTitle.setText(R.string.submit_a_leader);
                tvTitle.setBackgroundColor(Color.parseColor("#f3b524"));
            } else if (position == 5) {
                //Useful apps
                icon.setImageResource(R.drawable.ic_apps);
                tvTitle.setText(R.string.useful_apps);
                tvTitle.setBackgroundColor(Color.parseColor("#1b9191"));
            }
            return convertView;
        }
    }
}
