/*
 * Turns a lot quantity, an inspection level and three AQL choices (critical, major, minor) into a
 * sample size and acceptance number for each class, and shows them. The quantity is mapped to a
 * column by getLotSizeTableIndex, and the inspection-level spinner picks a row of
 * sampleCodeLetters, which together give a code letter. Each AQL spinner position then picks a
 * column of acceptableNumbers in that letter's row. Typing in the quantity box and changing any
 * spinner both rerun calculateAndDisplay.
 */
package com.prinevel.aitoolbox.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.common.utils.CommonUtils;

public class AQLTableFragment extends AIBaseFragment
        implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private Spinner spInspectionLevels, spCRI, spMAJ, spMIN;
    private EditText edtQuantity;
    private TextView tvSampleSizeCRI, tvSampleSizeMAJ, tvSampleSizeMIN;
    private TextView lbMAJ, lbCRI, lbMIN;
    private TextView tvMaxCritical, tvMaxMajor, tvMaxMinor;

    /**
     * Ascending lower bounds of the lot-size bands; getLotSizeTableIndex depends on this order,
     * and each string in sampleCodeLetters has one letter per entry, 15 in all.
     */
    private long[] lotSizes = {
            2, 9, 16, 26, 51, 91, 151, 281, 501, 1201,
            3201, 10001, 35001, 150001, 500001
    };

    /**
     * Rows are chosen by the inspection-level spinner position, characters by lot-size band; the
     * letters found here are looked up again in sampleCodes.
     */
    private String[] sampleCodeLetters = {"AABCCDEFGHJKLMN", "ABCDEFGHJKLMNPQ", "BCDEFGHJKLMNPQR",
            "AAAABBBBCCCCDDD", "AAABBBCCCDDDEEE", "AABBCCDDEEFFGGH", "AABCCDEEFGGHJJK"};

    /**
     * Rows follow the letter positions in sampleCodes (16 rows for 16 letters) and columns follow
     * the AQL spinner position; -1 and -2 are markers resolved by
     * getSampleSizeAndAcceptableNumber, not real acceptance numbers.
     */
    private Integer acceptableNumbers[][] = {
            {-2, -2, -2, -2, -2, -2, -2, -2, -2, -2, 0},
            {-2, -2, -2, -2, -2, -2, -2, -2, -2, 0, -1},
            {-2, -2, -2, -2, -2, -2, -2, -2, 0, -1, -2},
            {-2, -2, -2, -2, -2, -2, -2, 0, -1, -2, 1},
            {-2, -2, -2, -2, -2, -2, 0, -1, -2, 1, 2},
            {-2, -2, -2, -2, -2, 0, -1, -2, 1, 2, 3},
            {-2, -2, -2, -2, 0, -1, -2, 1, 2, 3, 5},
            {-2, -2, -2, 0, -1, -2, 1, 2, 3, 5, 7},
            {-2, -2, 0, -1, -2, 1, 2, 3, 5, 7, 10},
            {-2, 0, -1, -2, 1, 2, 3, 5, 7, 10, 14},
            {0, -1, -2, 1, 2, 3, 5, 7, 10, 14, 21},
            {-1, -2, 1, 2, 3, 5, 7, 10, 14, 21, -1},
            {-2, 1, 2, 3, 5, 7, 10, 14, 21, -1, -1},
            {1, 2, 3, 5, 7, 10, 14, 21, -1, -1, -1},
            {2, 3, 5, 7, 10, 14, 21, -1, -1, -1, -1},
            {3, 5, 7, 10, 14, 21, -1, -1, -1, -1, -1}
    };

    /**
     * Parallel to sampleCodes: the letter at index i has the sample size at index i.
     */
    private Integer[] sampleSizes = {2, 3, 5, 8, 13, 20, 32, 50, 80, 125, 200, 315, 500, 800, 1250, 2000};
    private String sampleCodes = "ABCDEFGHJKLMNPQR";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_aql_table, container, false);

        spInspectionLevels = v.findViewById(R.id.spInspectionLevels);
        spInspectionLevels.setOnItemSelectedListener(this);
        spInspectionLevels.setOnTouchListener(this);

        spCRI = v.findViewById(R.id.spAQLCRI);
        spCRI.setOnItemSelectedListener(this);
        spCRI.setOnTouchListener(this);

        spMAJ = v.findViewById(R.id.spAQLMAJ);
        spMAJ.setOnItemSelectedListener(this);
        spMAJ.setOnTouchListener(this);

        spMIN = v.findViewById(R.id.spAQLMIN);
        spMIN.setOnItemSelectedListener(this);
        spMIN.setOnTouchListener(this);

        edtQuantity = v.findViewById(R.id.edtQuality);
        bindData();

        tvSampleSizeCRI = v.findViewById(R.id.tvSampleSizeCRI);
        tvSampleSizeMAJ = v.findViewById(R.id.tvSampleSizeMAJ);
        tvSampleSizeMIN = v.findViewById(R.id.tvSampleSizeMIN);

        lbMAJ = v.findViewById(R.id.lbMAJ);
        lbCRI = v.findViewById(R.id.lbCRI);
        lbMIN = v.findViewById(R.id.lbMIN);

        tvMaxCritical = v.findViewById(R.id.tvCritical);
        tvMaxMajor = v.findViewById(R.id.tvMajor);
        tvMaxMinor = v.findViewById(R.id.tvMinor);


        edtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty, "0" and "1" clear the results, because a lot below 2 has no lot-size
                // band.
                if (s.length() == 0 || s.toString().equals("0") || s.toString().equals("1")) {
                    resetForms();
                } else {
                    // Runs on the unformatted text, before setText below replaces it.
                    calculateAndDisplay();

                    // setText would call afterTextChanged again on this same watcher, so it is
                    // detached while the text is rewritten and reattached at the end.
                    edtQuantity.removeTextChangedListener(this);

                    int prevLength = edtQuantity.getText().length();
                    int cursorPositionCurrent = edtQuantity.getSelectionStart();

                    String formattedText = CommonUtils.formatedIntStringFromInput(s.toString());
                    edtQuantity.setText(formattedText);

                    // Se manter a posição do cursor
                    int cursorPositionNew = cursorPositionCurrent + (edtQuantity.getText().length() - prevLength);
                    if (cursorPositionNew > 0 && cursorPositionNew <= edtQuantity.getText().length()) {
                        edtQuantity.setSelection(cursorPositionNew);
                    } else {
                        // Used when the shifted position is 0 or past the end; the cursor then
                        // goes to one before the last character.
                        edtQuantity.setSelection(edtQuantity.getText().length() - 1);
                    }

                    edtQuantity.addTextChangedListener(this);
                }
            }
        });

        return v;
    }

    private void calculateAndDisplay() {
        long number = CommonUtils.longFromString(edtQuantity.getText().toString());
        // Guards getLotSizeTableIndex, which returns -1 for anything below the first bound of 2.
        if (number >= 2) {
            // 1.查出字样
            String sampleSizeLeter = getSampleSizeLeter(number);

            // Each result is {sampleSize, acceptanceNumber}. Example: quantity 100 at the default
            // level gives letter F, index 5; MAJ at position 8 gives {20, 1}, while CRI at
            // position 0 hits -2 and walks down to row 13, giving {800, 1}.
            Integer[] CRI_result = getSampleSizeAndAcceptableNumber(sampleSizeLeter, spCRI.getSelectedItemPosition());
            Integer[] MAJ_result = getSampleSizeAndAcceptableNumber(sampleSizeLeter, spMAJ.getSelectedItemPosition());
            Integer[] MIN_result = getSampleSizeAndAcceptableNumber(sampleSizeLeter, spMIN.getSelectedItemPosition());

            // intValue() is needed because == on Integer objects compares references, and sample
            // sizes above 127 are not cached boxes.
            if (CRI_result[0].intValue() == MAJ_result[0].intValue()
                    && MAJ_result[0].intValue() == MIN_result[0].intValue()) {
                // With all three sample sizes equal, only the major column stays visible and shows
                // the shared size in green.
                tvSampleSizeCRI.setVisibility(View.INVISIBLE);
                tvSampleSizeMIN.setVisibility(View.INVISIBLE);
                lbMAJ.setVisibility(View.GONE);
                lbCRI.setVisibility(View.INVISIBLE);
                lbMIN.setVisibility(View.INVISIBLE);
                tvSampleSizeMAJ.setTextColor(Color.parseColor("#359829"));

                // A sample can't be larger than the lot, so the shown size is capped at the
                // quantity; in the example above CRI shows 100, not 800.
                if (MAJ_result[0] > number) {
                    tvSampleSizeMAJ.setText(number + "");
                } else {
                    tvSampleSizeMAJ.setText(MAJ_result[0] + "");
                }
            } else {
                tvSampleSizeCRI.setVisibility(View.VISIBLE);
                tvSampleSizeMIN.setVisibility(View.VISIBLE);

                lbMAJ.setVisibility(View.VISIBLE);
                lbCRI.setVisibility(View.VISIBLE);
                lbMIN.setVisibility(View.VISIBLE);

                tvSampleSizeMAJ.setTextColor(Color.parseColor("#e68c2c"));

                if (CRI_result[0] > number) {
                    tvSampleSizeCRI.setText(number + "");
                } else {
                    tvSampleSizeCRI.setText(CRI_result[0] + "");
                }

                if (MAJ_result[0] > number) {
                    tvSampleSizeMAJ.setText(number + "");
                } else {
                    tvSampleSizeMAJ.setText(MAJ_result[0] + "");
                }

                if (MIN_result[0] > number) {
                    tvSampleSizeMIN.setText(number + "");
                } else {
                    tvSampleSizeMIN.setText(MIN_result[0] + "");
                }
            }

            // Acceptance numbers are shown unchanged in both layouts.
            tvMaxCritical.setText(CRI_result[1] + "");
            tvMaxMajor.setText(MAJ_result[1] + "");
            tvMaxMinor.setText(MIN_result[1] + "");
        }
    }

    /**
     * Puts back the three-column layout and orange major colour that calculateAndDisplay may have
     * hidden or changed, and zeroes every result.
     */
    private void resetForms() {
        tvSampleSizeCRI.setVisibility(View.VISIBLE);
        tvSampleSizeMIN.setVisibility(View.VISIBLE);

        lbMAJ.setVisibility(View.VISIBLE);
        lbCRI.setVisibility(View.VISIBLE);
        lbMIN.setVisibility(View.VISIBLE);

        tvSampleSizeMAJ.setTextColor(Color.parseColor("#e68c2c"));

        tvSampleSizeCRI.setText("0");
        tvSampleSizeMAJ.setText("0");
        tvSampleSizeMIN.setText("0");

        tvMaxCritical.setText("0");
        tvMaxMajor.setText("0");
        tvMaxMinor.setText("0");

    }

    // -1 means look at the row above, -2 at the row below, until a real acceptance number is found
    private Integer[] getSampleSizeAndAcceptableNumber(String sampleSizeLeter, Integer acceptLevelIndex) {
        // Stays 0 when a walk runs off the table, in which case the marker value itself is
        // returned as the acceptance number.
        Integer sampleSize = 0;
        Integer sampleCodeIndex = sampleCodes.indexOf(sampleSizeLeter);
        Integer aceptableNumber = acceptableNumbers[sampleCodeIndex][acceptLevelIndex];

        // Example: row 5, column 6 holds -1, so the loop moves to row 4, finds 0, and returns
        // {sampleSizes[4] = 13, 0}.
        if (aceptableNumber == -1) {
            do {
                sampleCodeIndex--;
                if (sampleCodeIndex < 0) {
                    return new Integer[]{sampleSize, aceptableNumber};
                } else {
                    aceptableNumber = acceptableNumbers[sampleCodeIndex][acceptLevelIndex];
                }
            } while (aceptableNumber == -1);

            // The sample size comes from the row where the walk stopped, not from the starting
            // letter.
            sampleSize = sampleSizes[sampleCodeIndex];
        } else if (aceptableNumber == -2) {
            do {
                sampleCodeIndex++;
                if (sampleCodeIndex >= sampleCodes.length()) {
                    return new Integer[]{sampleSize, aceptableNumber};
                } else {
                    aceptableNumber = acceptableNumbers[sampleCodeIndex][acceptLevelIndex];
                }
            } while (aceptableNumber == -2);
            sampleSize = sampleSizes[sampleCodeIndex];
        } else {
            sampleSize = sampleSizes[sampleCodeIndex];
        }

        return new Integer[]{sampleSize, aceptableNumber};
    }

    private String getSampleSizeLeter(Long number) {
        int tableIndex = getLotSizeTableIndex(number);
        // The inspection-level spinner position is used directly as the row index into
        // sampleCodeLetters.
        int charIndex = spInspectionLevels.getSelectedItemPosition();
        return String.valueOf(sampleCodeLetters[charIndex].charAt(tableIndex));
    }

    private int getLotSizeTableIndex(Long number) {
        // Returns the band whose lower bound is the largest one not above the number: 100 sits
        // between 91 and 151 and gives 5, while exactly 151 gives 6.
        for (int i = 0; i < lotSizes.length; i++) {
            if (number < lotSizes[i]) {
                return i - 1;
            } else if (number == lotSizes[i]) {
                return i;
            }
        }
        // Quantities above the last bound fall in the top band, 14.
        return lotSizes.length - 1;
    }

    private void bindData() {
        spInspectionLevels.setAdapter(new ArrayAdapter(this.getActivity(), R.layout.item_text, Constants.getArrayInspectionLevels()));
        // Defaults are level position 1, CRI position 0, MAJ position 8 and MIN position 9; these
        // positions index straight into the lookup tables.
        spInspectionLevels.setSelection(1);
        spCRI.setAdapter(new ArrayAdapter(this.getActivity(), R.layout.item_text, Constants.getArrayAQLValue()));
        spCRI.setSelection(0);
        spMAJ.setAdapter(new ArrayAdapter(this.getActivity(), R.layout.item_text, Constants.getArrayAQLValue()));
        spMAJ.setSelection(8);
        spMIN.setAdapter(new ArrayAdapter(this.getActivity(), R.layout.item_text, Constants.getArrayAQLValue()));
        spMIN.setSelection(9);
    }

    @Override
    public String getTitle() {
        return getString(R.string.aql_table);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any of the four spinners changing recomputes every result, since the code letter and all
        // three columns depend on each other.
        calculateAndDisplay();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftKeyboard();
        edtQuantity.clearFocus();
        // The keyboard is dismissed first, and the event is then passed on so the spinner still
        // handles the touch and opens.
        return v.onTouchEvent(event);
    }
}
