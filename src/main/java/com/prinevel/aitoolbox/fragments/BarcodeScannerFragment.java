/*
 * Scans barcodes through an embedded ZBar scanner child fragment, shows the decoded text with a
 * cropped camera snapshot, and keeps up to 20 past codes in preferences under "history_barcodes".
 * Tapping Scan enables the scanner and starts a 10 second timer. A decoded result cancels that
 * timer, swaps the scan layout for the result layout and stops scanning; if the timer fires first,
 * it disables scanning and shows a "not read" toast. The tag on tvResult marks a shown result not
 * yet in history, and both Scan Again and onDestroy move such a result into the list.
 */
package com.prinevel.aitoolbox.fragments;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.utils.CommonUtils;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.welcu.dangnv.zbarfragment.BarCodeScannerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class BarcodeScannerFragment extends AIBaseFragment implements View.OnClickListener {

    /**
     * Seconds; startScanTimer multiplies by 1000, so the fail alert is posted 10000 ms after a
     * scan starts.
     */
    private static final int SCAN_TIMEOUT = 10;// 10s

    private View btnScan, mLayoutScan, mLayoutScanResult;
    private TextView tvResult;
    private ImageView scanImageView;

    private ListView mListView;
    private BarCodeScannerFragment mScannerFragment;

    /**
     * Newest code sits at index 0. The list is loaded from preferences when the view is created,
     * capped at 20 by addCodes and written back in onDestroy.
     */
    private ArrayList<String> arrayCodes;

    private BarcodesAdapter mBarcodesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_barcode_scanner, container, false);
        // A tap anywhere on the root view acts like the Scan button; btnScan is read only at click
        // time, after it is assigned below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnScan.performClick();
            }
        });
        // Runs before the adapter is created, so the list already holds the stored history when
        // the ListView first asks for its count.
        readHistoryBarcodes();
        btnScan = view.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(this);
        mLayoutScan = view.findViewById(R.id.layout_scan);
        mLayoutScan.setVisibility(View.VISIBLE);
        mLayoutScanResult = view.findViewById(R.id.layout_scan_result);
        mLayoutScanResult.setVisibility(View.GONE);
        tvResult = view.findViewById(R.id.tvBarcodeContent);
        // Flag 0 means no pending result; showScanResult sets it to 1 until the code is moved into
        // history.
        tvResult.setTag(0);

        scanImageView = view.findViewById(R.id.scanImage);
        view.findViewById(R.id.btnScanAgain).setOnClickListener(this);
        view.findViewById(R.id.btnClear).setOnClickListener(this);
        view.findViewById(R.id.btnSaveImage).setOnClickListener(this);

        mListView = view.findViewById(R.id.listView);
        mBarcodesAdapter = new BarcodesAdapter();
        mListView.setAdapter(mBarcodesAdapter);

        mScannerFragment = new BarCodeScannerFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_scan, mScannerFragment).commit();
        mScannerFragment.setupScanner(null);
        // Called when the scanner decodes a code, with the decoded text and the raw preview frame.
        mScannerFragment.setmCallBack(new BarCodeScannerFragment.IResultCallback() {
            @Override
            public void result(String result, byte[] data) {

                // Cancels the pending timeout first so the fail toast cannot follow a successful
                // read.
                stopScanTimer();
                // Hiding btnScan also tells mScanAlertFail that a result is showing, which
                // suppresses its toast.
                btnScan.setVisibility(View.GONE);
                mLayoutScanResult.setVisibility(View.VISIBLE);
                mLayoutScan.setVisibility(View.GONE);
                showScanResult(result, data);

                mScannerFragment.stopScan();
                mScannerFragment.setScanEnable(false);
            }
        });

        return view;
    }

    /**
     * Posts mScanAlertFail once; the handler is created lazily on the calling thread, here the UI
     * thread from onClick.
     */
    private void startScanTimer(){
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mScanAlertFail, SCAN_TIMEOUT * 1000);
    }

    /**
     * Dropping the handler means the next startScanTimer makes a new one, and a repeated call does
     * nothing because mHandler is then null.
     */
    private void stopScanTimer(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mScanAlertFail);
            mHandler = null;
        }
    }

    private Handler mHandler;
    /**
     * On timeout, turns scanning off and shows the "not read" toast only while btnScan is visible,
     * that is while no result has been shown; exceptions from this UI work are caught and printed.
     */
    private Runnable mScanAlertFail = new Runnable() {
        @Override
        public void run() {
            Activity scannerActivity = getActivity();
            if (scannerActivity != null) {
                scannerActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mScannerFragment.setScanEnable(false);
                            if (btnScan.getVisibility() == View.VISIBLE) {
                                Toast.makeText(getActivity(), getString(R.string.scan_not_read), Toast.LENGTH_LONG).show();
                            }
                            stopScanTimer();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timeout so it cannot fire while the fragment is paused.
        stopScanTimer();
    }

    /**
     * Splits the stored string on "|" and appends the pieces, so "B|A" gives [B, A]. The isEmpty
     * check matters because splitting an empty string yields one empty element, which would add a
     * blank row.
     */
    private void readHistoryBarcodes(){
        if (arrayCodes == null) {
            arrayCodes = new ArrayList<String>();
        }
        String str = mPrefs.getString("history_barcodes", "");
        String[] strs = str.split("\\|");
        if (!str.isEmpty()) {
            arrayCodes.addAll(Arrays.asList(strs));
        }
    }

    /**
     * Moves a still-pending result into the list, then joins all entries with "|" in list order,
     * e.g. [C, B, A] becomes "C|B|A", and stores it synchronously with commit.
     */
    private void saveHistoryBarcodes(){
        if ((int)tvResult.getTag() == 1) {
            addCodes(tvResult.getText().toString());
            // reset flag
            tvResult.setTag(0);
        }
        String str = "";
        for (int i = 0; i < arrayCodes.size(); i++) {
            String item = arrayCodes.get(i);
            if (i == 0) {
                str = item;
            } else {
                str = str + "|" + item;
            }
        }
        mPrefs.edit().putString("history_barcodes", str).commit();
    }

    private void addCodes(String code){
        // At 20 entries the last, oldest one is dropped before the new code is inserted at the
        // front, so the size stays at 20.
        if (arrayCodes.size() >= 20) {
            arrayCodes.remove(arrayCodes.size() - 1);
        }
        arrayCodes.add(0, code);
        mBarcodesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnScan) {
            // Each tap enables scanning and posts another timeout on the same handler.
            mScannerFragment.setScanEnable(true);
            startScanTimer();
        } else if (v.getId() == R.id.btnScanAgain) {
            // Returns to the live scan view and adds the shown result to history only while the
            // flag is still 1, so one result is recorded once.
            mLayoutScanResult.setVisibility(View.GONE);
            mLayoutScan.setVisibility(View.VISIBLE);
            mScannerFragment.startScan();
            btnScan.setVisibility(View.VISIBLE);
            // add result to list
            if ((int)tvResult.getTag() == 1) {
                addCodes(tvResult.getText().toString());
                tvResult.setTag(0);
            }
        } else if (v.getId() == R.id.btnSaveImage) {
            saveScanImage();
        } else if (v.getId() == R.id.btnClear) {
            // Clears both the list and the stored key; onDestroy then stores an empty string,
            // which readHistoryBarcodes treats as no history.
            arrayCodes.clear();
            mPrefs.edit().remove("history_barcodes").commit();
            mBarcodesAdapter.notifyDataSetChanged();
        }
    }

    private void saveScanImage(){
        // Fills the hidden layoutDraw with the bitmap that showScanResult put in scanImageView,
        // the result text and one row per history entry, each followed by a 1 px light gray
        // divider.
        final ScrollView layoutDraw = getView().findViewById(R.id.layoutDraw);

        // setup content views
        ImageView imageView = layoutDraw.findViewById(R.id.scanImageDraw);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) scanImageView.getDrawable();
        imageView.setImageBitmap(bitmapDrawable.getBitmap());

        TextView textView = layoutDraw.findViewById(R.id.tvResultDraw);
        textView.setText(tvResult.getText());

        LinearLayout containerView = layoutDraw.findViewById(R.id.historyCodesContainerDraw);
        containerView.removeAllViews();
        for(int i = 0; i < arrayCodes.size(); i++){
            String item = arrayCodes.get(i);
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_text, null);
            tv.setPadding(0, 6, 0, 6);
            tv.setText(item);
            containerView.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View horizontalLine = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            horizontalLine.setBackgroundColor(Color.LTGRAY);
            containerView.addView(horizontalLine, params);
        }

        // Posting delays the capture until after the new child views are laid out, so the bitmap
        // drawn from the ScrollView includes them.
        layoutDraw.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = CommonUtils.createBitmapFromScrollView(layoutDraw);
                if (bm != null) {
                    // The PNG is written only after storage permission is granted, named from the
                    // current time in the yyyy-MM-dd HH.mm.ss pattern inside a QIMAToolBox folder
                    // of the public Pictures directory; the toast appears only when saving reports
                    // success.
                    Permissions.check(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            File parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "QIMAToolBox");
                            boolean bSaved = CommonUtils.saveBitmapToStorage(getActivity(), bm, new File(parentDir, CommonUtils.getCurrentTimeWithFormat("yyyy-MM-dd HH.mm.ss") + ".png").getAbsolutePath());
                            if (bSaved) {
                                Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists history, including a result still pending when the fragment is destroyed.
        saveHistoryBarcodes();
    }

    /**
     * Marks the result pending, writes the raw preview frame to barcode.jpg in the app directory
     * and shows that image cropped to the scanner's framing rectangle; if writing returns null,
     * the previous image stays.
     */
    private void showScanResult(String result, byte[] data) {
        tvResult.setText(result);
        tvResult.setTag(1);// set flag
        mBarcodesAdapter.notifyDataSetChanged();

        File saveFile = CommonUtils.saveCameraPreviewDataToFile(data, new File(CommonUtils.getAppDir(getActivity()), "barcode.jpg"));
        if (saveFile != null) {
            Rect rect = mScannerFragment.getCameraManager().getFramingRectInPreview();
            Bitmap bitmap = CommonUtils.getBitmapFromFile(saveFile.getAbsolutePath(), rect);
            scanImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads arrayCodes directly, so any change to the list must be followed by
     * notifyDataSetChanged.
     */
    private class BarcodesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused, and the item_text root is cast to TextView.
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_text, null);
            }
            String item = arrayCodes.get(position);
            TextView tv = (TextView) v;
            tv.setText(item);
            tv.setPadding(0, 6, 0, 6);
            return v;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.barcode_scanner);
    }
}
