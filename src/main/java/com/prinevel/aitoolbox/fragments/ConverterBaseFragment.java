/*
 * Keeps a group of unit fields in sync while the user types. Each field's watcher acts only for
 * the focused field: it reformats the text through CommonUtils, restores the cursor and then
 * writes the converted value into every other field, using the factor for the "source-target" tag
 * pair. An empty source clears the others. When the layout has an inch integer field and a
 * fraction label, the inch result is also split into a whole part and the nearest listed fraction.
 */
package com.prinevel.aitoolbox.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared live conversion. Subclasses fill factors, keyed "from-to" by EditText tags, and
 * inputFields before calling setupAutoUnitConversion.
 */
public class ConverterBaseFragment extends BaseFragment {
    protected HashMap<String, Double> factors;
    protected ArrayList<EditText> inputFields;

    public ConverterBaseFragment() {
    }

    @Override
    public String getTitle() { return null; }

    protected void setupAutoUnitConversion(){
        for (final EditText field : inputFields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Programmatic setText on the other fields fires their watchers too; since
                    // those fields are not focused they return here, which stops conversions from
                    // cascading.
                    if (!field.isFocused()) {
                        return;
                    }
                    if (editable.toString().isEmpty()) {
                        resetInputFields(field);
                        return;
                    }

                    // Detach this watcher while the text is rewritten
                    field.removeTextChangedListener(this);

                    // The cursor is shifted by the change in length: with 5 characters, the cursor
                    // at 3 and 4 characters after reformatting, it moves to 2.
                    int beforeLength = field.getText().length();
                    int beginPos = field.getSelectionStart();
                    String decimalStr = CommonUtils.decimalNumberFromString(editable.toString());
                    field.setText(decimalStr);
                    // set pos of numbers point in the edittext
                    int editTextNewPos = beginPos + (field.getText().length() - beforeLength);
                    if (editTextNewPos >= 0 && editTextNewPos <= field.getText().length()) {
                        field.setSelection(editTextNewPos);
                    } else {
                        // If the shifted position falls outside the text, the cursor goes one
                        // before the end, never below 0.
                        field.setSelection(Math.max(0, field.getText().length() - 1));
                    }

                    // Reattach this watcher
                    field.addTextChangedListener(this);
                    autoUnitConversion(field);
                }
            });
        }
    }

    protected void autoUnitConversion(EditText sourceField) {
        for(EditText field  : inputFields){
            if (field == sourceField) {
                continue;
            }
            // Tags form the factor key, e.g. "yd" to "ft" gives "yd-ft", and a factor of 9.0 turns
            // 3 into 27.
            String key = sourceField.getTag() + "-" + field.getTag();
            double result = factors.get(key) * CommonUtils.doubleFromString(sourceField.getText().toString());
            // A zero product leaves the target empty rather than showing 0.
            if (result == 0) {
                field.setText("");
            } else {
                field.setText(CommonUtils.stringFromDouble(result));
            }
            // The inch value is mirrored as a whole number plus fraction only when the layout
            // contains edtInInteger.
            if (field.getId() == R.id.edtIN) {
                EditText inIntegerEditText = getView().findViewById(R.id.edtInInteger);
                if (inIntegerEditText != null) {
                    String resultText = CommonUtils.doubleStringWithoutNotation(result);
                    TextView fractionTextView = getView().findViewById(R.id.tvInFraction);
                    // For "12.5" the parts are "12" and "5": the integer field shows 12 and 0.5 is
                    // matched to the nearest fraction.
                    if (resultText.contains(".")) {
                        String[] parts = resultText.split("\\.");
                        double intValue = Double.valueOf(parts[0]);
                        inIntegerEditText.setText(CommonUtils.stringFromDouble(intValue));
                        double decimal = CommonUtils.doubleFromString("0." + parts[1]);
                        fractionTextView.setText(findFractionStringFromDecimal(decimal));
                    } else {
                        inIntegerEditText.setText(resultText);
                        fractionTextView.setText("0");
                    }
                }
            }
        }
    }

    /**
     * Returns the in_fractions entry whose value is closest to decimal; on ties the earlier entry
     * wins because only a strictly smaller difference replaces it. The array must not be empty.
     */
    private String findFractionStringFromDecimal(double decimal){
        String[] fractionChars = getActivity().getResources().getStringArray(R.array.in_fractions);
        double[] diffs = new double[fractionChars.length];
        for (int i = 0; i < diffs.length;i++) {
            diffs[i] = Math.abs(decimal - CommonUtils.doubleFromFractionString(fractionChars[i]));
        }
        double min = diffs[0];
        int index = 0;
        for (int i = 1; i < diffs.length; i++) {
            if (min > diffs[i]) {
                min = diffs[i];
                index = i;
            }
        }
        return fractionChars[index];
    }

    protected void resetInputFields(EditText sourceField){
        for(EditText field  : inputFields){
            if (field == sourceField) {
                continue;
            }
            field.setText("");

            if (field.getId() == R.id.edtIN) {
                EditText inIntegerEditText = getView().findViewById(R.id.edtInInteger);
                // The integer field is left alone while focused, so text being typed there is not
                // wiped.
                if (inIntegerEditText != null && !inIntegerEditText.isFocused()) {
                    inIntegerEditText.setText("");
                }
                TextView fractionTextView = getView().findViewById(R.id.tvInFraction);
                if (fractionTextView != null) {
                    fractionTextView.setText("0");
                }
            }
        }
    }
}
