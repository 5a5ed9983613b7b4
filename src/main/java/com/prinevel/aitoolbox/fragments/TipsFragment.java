/*
 * Shows inspector tips. A tappable title opens a popup with an expandable list of tip subjects
 * grouped under headers, and choosing one fills the content view with its text rendered from HTML.
 * initData loads two resource arrays, subjects and contents, that are matched by index, header
 * entries included. The adapter splits the subjects into groups at each entry prefixed "HEADER:".
 * The popup is built on the first show, shown again on each onResume once layout has run, and
 * dismissed in onPause.
 */
package com.prinevel.aitoolbox.fragments;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TipsFragment extends AIBaseFragment {

    private TextView tvTip;
    private TextView tvContent;
    private PopupWindow mPopupWindow;
    /**
     * Includes the "HEADER:" entries, so index i here lines up with index i in tipContents.
     */
    private List<String> tipSubjects;
    /**
     * Styled text kept as CharSequence. Entry i is the content for subject entry i.
     */
    private ArrayList<CharSequence> tipContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_inspectors_tips, container, false);

        // Must run before any popup is built, because the adapter constructor reads tipSubjects.
        initData();

        tvTip = v.findViewById(R.id.tvTip);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        tvContent = v.findViewById(R.id.tvContent);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so it runs after layout, when tvTip has the width the popup is sized from and can
        // serve as the anchor.
        getView().post(new Runnable() {
            @Override
            public void run() {
                showPopupWindow();
            }
        });
    }

    /**
     * The popup belongs to the activity's window, so it closes before the screen goes; onResume
     * shows it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initData() {
        // A fixed-size view over the resource array, used only for get and indexOf lookups.
        tipSubjects = Arrays.asList(getResources().getStringArray(R.array.tips));
        tipContents = new ArrayList<>(Arrays.asList(getResources().getTextArray(R.array.tips_contents)));
    }

    @Override
    public String getTitle() {
        return getString(R.string.inspectors_tips);
    }

    public void showPopupWindow() {
        final View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.spinner_dropdown_expandable_list, null);
        Drawable background =
                getResources().getDrawable(R.drawable.dropdown_panel_holo_light);
        Rect rect = new Rect();
        // The panel drawable's padding widens the popup and shifts it so its content lines up with
        // tvTip. For example, with a left padding of 8 and tvTip 400 wide, the popup is 416 wide
        // and shown 8 px to the left.
        background.getPadding(rect);
        // The popup and its list are built only on the first call; later calls show the same
        // window again.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(view, tvTip.getWidth() + rect.left * 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.dropdown_panel_holo_light));
            mPopupWindow.setOutsideTouchable(true);
            final ExpandableListView expandableListView = view.findViewById(R.id.expandableListView);
            final TopicsExpandableAdapter adapter = new TopicsExpandableAdapter();
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Looks the child text up in the full subjects array, where the first match
                    // wins. Subjects with the same text therefore all show the first one's
                    // content.
                    int index = tipSubjects.indexOf(adapter.getChild(groupPosition, childPosition));
                    CharSequence content = tipContents.get(index);
                    // toString drops any styling, then Html.fromHtml parses the markup held in the
                    // text itself.
                    tvContent.setText(Html.fromHtml(content.toString()));
                    tvTip.setText(adapter.getChild(groupPosition, childPosition).toString());
                    tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.textview_medium_font_size));
                    mPopupWindow.dismiss();
                    return true;
                }
            });
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Group 0 acts as a single item: tapping it selects it with the larger font
                    // and content entry 0. For other groups, returning false lets the list expand
                    // or collapse them.
                    if (groupPosition == 0) {
                        mPopupWindow.dismiss();
                        tvTip.setText(adapter.getGroup(groupPosition).toString());
                        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getResources().getDimension(R.dimen.textview_medium_bigger_font_size));
                        // Content 0 pairs with subject entry 0, which is group 0's header, since
                        // the array has to begin with a header.
                        tvContent.setText(tipContents.get(0));
                        return true;
                    }
                    return false;
                }
            });
        }
        mPopupWindow.update();
        // Negative offsets pull the popup back by the panel padding, so the panel's inner edge
        // meets tvTip's edge.
        mPopupWindow.showAsDropDown(tvTip, -rect.left, -rect.top);
    }

    private class TopicsExpandableAdapter extends BaseExpandableListAdapter {

        /**
         * Maps each header text, without its prefix, to its subjects in array order. headers keeps
         * the group order.
         */
        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        ArrayList<String> headers = new ArrayList<>();

        public TopicsExpandableAdapter() {
            ArrayList<String> arrayList = null;
            // For example, ["HEADER:A", "x", "y", "HEADER:B", "z"] gives headers [A, B], with A
            // mapped to [x, y] and B to [z]. The first entry must be a header so that a list
            // exists to add to.
            for (int i = 0; i < tipSubjects.size(); i ++) {
                String content = tipSubjects.get(i);
                if (content.startsWith("HEADER:")) {
                    arrayList = new ArrayList<>();
                    content = content.replace("HEADER:", "");
                    hashMap.put(content, arrayList);
                    headers.add(content);
                } else {
                    arrayList.add(content);
                }
            }
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_1, null);

            TextView textView = convertView.findViewById(R.id.text1);
            textView.setText(headers.get(groupPosition));
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            // Group 0 gets the larger size, matching the size onGroupClick gives tvTip when group
            // 0 is chosen.
            if (groupPosition == 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.textview_medium_bigger_font_size));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.textview_medium_font_size));
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_1, null);

            String strChild = getChild(groupPosition, childPosition).toString();
            TextView textView = convertView.findViewById(R.id.text1);
            textView.setText(strChild);
            int px = getResources().getDimensionPixelSize(R.dimen.common_padding);
            // The extra 20 px on the left indents children under their header.
            textView.setPadding(px + 20, px, px, px);
            return convertView;
        }

        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Groups are looked up by header text, so two headers with the same text share the
            // list of the later one.
            return hashMap.get(getGroup(groupPosition)).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return hashMap.get(getGroup(groupPosition)).get(childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return headers.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every id is 0, with hasStableIds false, so the list does not rely on ids.
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
