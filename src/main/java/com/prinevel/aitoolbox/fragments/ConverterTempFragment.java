/*
 * Converts between Celsius and Fahrenheit with two text fields, each watched for edits while it
 * has focus. A focused edit computes the other scale with a fixed formula and writes it into the
 * other field. Since that field is not focused, its own watcher ignores the change, so updates do
 * not bounce back. Each watcher also reformats its own text and restores the cursor, and emptying
 * a field clears the other. This fragment keeps its own field list and reset logic rather than a
 * factor table.
 */
package com.prinevel.aitoolbox.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.utils.CommonUtils;

import java.util.ArrayList;

public class ConverterTempFragment extends BaseFragment {

    private EditText edtTempC, edtTempF;
    /**
     * Holds both temperature fields, used by setupAutoFocus and resetInputFields.
     */
    private ArrayList<EditText> inputFields;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_temp, container, false);

        // Touching the background drops focus and hides the keyboard, then lets the view handle
        // the touch.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                return v.onTouchEvent(event);
            }
        });

        edtTempF = layout.findViewById(R.id.edtTempF);
        edtTempC = layout.findViewById(R.id.edtTempC);

        inputFields = new ArrayList<>();
        inputFields.add(edtTempC);
        inputFields.add(edtTempF);

        // Focus listeners are attached before the watchers; they strip commas when a field gains
        // focus.
        setupAutoFocus();

        edtTempC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (edtTempC.isFocused()) {
                    // An empty Celsius field blanks the Fahrenheit one rather than converting
                    // nothing.
                    if (s.toString().isEmpty()) {
                        resetInputFields(edtTempC);
                        return;
                    }
                    // Fahrenheit = Celsius × 9/5 + 32, so 100 gives 212 and -40 gives -40.
                    double ret = CommonUtils.doubleFromString(s.toString()) * 9.0 / 5.0 + 32.0;
                    String result = CommonUtils.stringFromDouble(ret);
                    edtTempF.setText(result);

                    // The watcher comes off while the field's own text is rewritten, so setText
                    // does not re-enter this method.
                    edtTempC.removeTextChangedListener(this);
                    int len = edtTempC.getText().length();
                    int selectionPos = edtTempC.getSelectionStart();
                    String rawStr = CommonUtils.decimalNumberFromString(s.toString());
                    edtTempC.setText(rawStr);
                    // New cursor = old cursor + change in length, so a cursor at 3 in a text that
                    // grows by one lands at 4.
                    len = edtTempC.getText().length() - len;
                    len = selectionPos + len;
                    if (len >= 0 && len <= edtTempC.getText().length()) {
                        edtTempC.setSelection(len);
                    }
                    else {
                        // An out-of-range position puts the cursor one before the end, and
                        // Math.max keeps it at 0 for an empty text.
                        edtTempC.setSelection(Math.max(0, edtTempC.getText().length() - 1));
                    }
                    edtTempC.addTextChangedListener(this);
                }
            }
        });

        edtTempF.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (edtTempF.isFocused()) {
                    if (s.toString().isEmpty()) {
                        resetInputFields(edtTempF);
                        return;
                    }
                    // Here the field is reformatted first and the Celsius value is computed after,
                    // the reverse of the order in the Celsius watcher.
                    edtTempF.removeTextChangedListener(this);
                    int len = edtTempF.getText().length();
                    int selectionPos = edtTempF.getSelectionStart();
                    String rawStr = CommonUtils.decimalNumberFromString(s.toString());
                    edtTempF.setText(rawStr);
                    len = edtTempF.getText().length() - len;
                    len = selectionPos + len;
                    if (len >= 0 && len <= edtTempF.getText().length()) {
                        edtTempF.setSelection(len);
                    }
                    else {
                        edtTempF.setSelection(Math.max(0, edtTempF.getText().length() - 1));
                    }
                    edtTempF.addTextChangedListener(this);

                    // Celsius = (Fahrenheit − 32) × 5/9, so 212 gives 100 and 32 gives 0.
                    double ret = (CommonUtils.doubleFromString(s.toString()) - 32.0) * 5.0 / 9.0;
                    String result = CommonUtils.stringFromDouble(ret);
                    edtTempC.setText(result);
                }
            }
        });

        return layout;
    }

    /**
     * When a field gains focus its commas are removed, so 1,234.5 becomes 1234.5 and the user
     * edits a plain number.
     */
    private void setupAutoFocus() {
        for (final EditText field : inputFields) {
            field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasfocus) {
                    if (hasfocus) {
                        field.setText(field.getText().toString().replace(",", ""));
                    }
                }
            });
        }
    }

    /**
     * Blanks every field except the one passed in, which keeps the text the user is editing.
     */
    private void resetInputFields(EditText exceptField) {
        for (EditText field: inputFields) {
            if (field != exceptField) field.setText("");
        }
    }
}
