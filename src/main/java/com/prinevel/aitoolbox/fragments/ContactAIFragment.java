/*
 * Shows one contact topic at a time: a title from the "contacts" array and HTML-rendered body text
 * from "contacts_contents", matched by index. Tapping the title opens a dropdown popup listing all
 * topics. Picking one replaces the title and body with the entries at that position and closes the
 * popup, which is built once and reused on later taps.
 */
package com.prinevel.aitoolbox.fragments;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;

import java.util.Arrays;
import java.util.List;

public class ContactAIFragment extends AIBaseFragment {

    private List<String> subjects;
    private List<CharSequence> contents;

    private TextView tvContent;
    private TextView tvTitle;

    private PopupWindow mPopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_ai, container, false);
        initData();

        tvTitle = view.findViewById(R.id.tvTip);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        // Starts on the first topic, so both arrays must be non-empty, and contents needs at least
        // as many entries as subjects for later picks.
        tvTitle.setText(subjects.get(0));
        tvContent = view.findViewById(R.id.tvContent);
        CharSequence html = contents.get(0);
        // The resource text is flattened with toString and then parsed as HTML, so markup in the
        // string becomes styled text.
        tvContent.setText(Html.fromHtml(html.toString()));
        return view;
    }

    private void initData(){
        subjects = Arrays.asList(getResources().getStringArray(R.array.contacts));
        contents = Arrays.asList(getResources().getTextArray(R.array.contacts_contents));
    }

    @Override
    public String getTitle() {
        return getString(R.string.contact_ai);
    }

    /**
     * Lists the subjects in the popup, using the text1 view of item_text_1 for each row.
     */
    private class TopicsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_1, null);
            }
            TextView tvText = v.findViewById(R.id.text1);
            tvText.setText(subjects.get(position));
            return v;
        }
    }

    public void showPopupWindow() {
        // inflate the layout of the popup window
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.custom_spinner_dropdown, null);

        // The background padding is read on every call because the show offsets below use it, even
        // when the popup already exists.
        Drawable background = getResources().getDrawable(R.drawable.dropdown_panel_holo_light);
        Rect padding = new Rect();
        background.getPadding(padding);
        // create the popup window
        if (mPopupWindow == null) {
            // Width is the title width plus the background's left padding on both sides, e.g. a
            // 300 px title with 12 px padding gives 324 px; the last argument makes the popup
            // focusable.
            mPopupWindow = new PopupWindow(popupView, tvTitle.getWidth() + padding.left * 2, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dropdown_panel_holo_light));
            // dismiss the popup window when touched outside
            mPopupWindow.setOutsideTouchable(true);


            ListView listView = popupView.findViewById(R.id.listView);
            TopicsAdapter adapter = new TopicsAdapter();
            listView.setAdapter(adapter);

            // The same position indexes both lists, keeping title and body in step.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CharSequence html = contents.get(position);
                    tvContent.setText(Html.fromHtml(html.toString()));
                    tvTitle.setText(subjects.get(position));

                    mPopupWindow.dismiss();
                }
            });
        }

        // show the popup window below the title
        mPopupWindow.update();
        // The negative offsets line the panel's visible edge up with the title's left edge and
        // pull it up over the top padding.
        mPopupWindow.showAsDropDown(tvTitle, -padding.left, -padding.top);

    }
}
