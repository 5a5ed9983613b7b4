/*
 * Builds the length converter screen. It has nine unit fields, each tagged with a short unit key,
 * plus a whole-inch field and a fraction spinner that together feed the inch field.
 * initUnitFactors tags the fields and fills the inherited factors map with one entry per ordered
 * pair of distinct units, keyed as the two tags joined by a hyphen. Only after that is the
 * inherited setupAutoUnitConversion called. An edit to the whole-inch field or a new spinner
 * choice adds the two parts, writes the sum into the inch field and passes that field to
 * autoUnitConversion.
 */
package com.prinevel.aitoolbox.fragments;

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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ConverterLengthFragment extends ConverterBaseFragment {

    private EditText edtMicroM, edtMM, edtCM, edtM, edtKM;
    private ScrollView layout;
    private TextView tvInFraction;
    /**
     * edtIN holds the decimal inch total, while edtInInteger takes only the whole-inch part and is
     * kept out of the inputFields list.
     */
    private EditText edtIN, edtInInteger;
    private Spinner spInFractions;
    private EditText edtFT, edtYard, edtMile;


    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (ScrollView) inflater.inflate(R.layout.fragment_length, container, false);

        // Touching the background drops focus and hides the keyboard, then lets the scroll view
        // handle the touch as usual.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                return v.onTouchEvent(event);
            }
        });

        edtMicroM = layout.findViewById(R.id.edtMicroM);
        edtMM = layout.findViewById(R.id.edtMM);
        edtCM = layout.findViewById(R.id.edtCM);
        edtM = layout.findViewById(R.id.edtM);
        edtKM = layout.findViewById(R.id.edtKM);

        edtIN = layout.findViewById(R.id.edtIN);
        edtInInteger = layout.findViewById(R.id.edtInInteger);
        spInFractions = layout.findViewById(R.id.spInFractions);
        tvInFraction = layout.findViewById(R.id.tvInFraction);
        // The label shows the chosen fraction; tapping it leaves any field being edited and then
        // opens the spinner.
        tvInFraction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFocus();
                hideSoftKeyboard();
                spInFractions.performClick();
            }
        });

        edtFT = layout.findViewById(R.id.edtFT);
        edtYard = layout.findViewById(R.id.edtYard);
        edtMile = layout.findViewById(R.id.edtMile);

        // These are the nine unit fields shared with the base class; the whole-inch field and the
        // spinner are wired up in this method instead.
        inputFields = new ArrayList<>();
        inputFields.add(edtCM);
        inputFields.add(edtFT);
        inputFields.add(edtIN);
        inputFields.add(edtKM);
        inputFields.add(edtM);
        inputFields.add(edtMM);
        inputFields.add(edtMicroM);
        inputFields.add(edtMile);
        inputFields.add(edtYard);

        // Tags and factors are set before setupAutoUnitConversion is called, and the factor keys
        // reuse the same tag strings.
        initUnitFactors();
        setupAutoUnitConversion();

        edtInInteger.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only while this field has focus, so text set into it by code while it is
                // unfocused does nothing here.
                if (edtInInteger.isFocused()) {
                    // With no whole inches and the first spinner item chosen there is nothing to
                    // convert, so the other fields are reset instead.
                    if (s.toString().isEmpty() && spInFractions.getSelectedItemPosition() == 0) {
                        resetInputFields(edtInInteger);
                        return;
                    }
                    // The watcher is removed while the text is rewritten, otherwise setText would
                    // call afterTextChanged again from inside itself.
                    edtInInteger.removeTextChangedListener(this);
                    int len = edtInInteger.getText().length();
                    int selectionPos = edtInInteger.getSelectionStart();
                    String rawStr = CommonUtils.decimalNumberFromString(s.toString());
                    edtInInteger.setText(rawStr);
                    // The cursor moves by the change in length: a cursor at 4 in a 4-character
                    // text that becomes 5 characters lands at 5.
                    len = edtInInteger.getText().length() - len;
                    len = selectionPos + len;
                    // A position from 1 up to the text length is used as it is; any other value
                    // puts the cursor one before the end.
                    if (len > 0 && len <= edtInInteger.getText().length()) {
                        edtInInteger.setSelection(len);
                    }
                    else {
                        edtInInteger.setSelection(edtInInteger.getText().length() - 1);
                    }
                    edtInInteger.addTextChangedListener(this);

                    //auto fraction conversion
                    double inchVal = CommonUtils.doubleFromString(s.toString()) + CommonUtils.doubleFromFractionString(spInFractions.getSelectedItem().toString());
                    // The inch total is the whole part plus the parsed fraction: 3 whole inches
                    // and a fraction parsing to 0.5 give 3.5, which is written to the inch field
                    // and converted from there.
                    String inchStr = "" + inchVal;
                    edtIN.setText(CommonUtils.decimalNumberFromString(inchStr));
                    autoUnitConversion(edtIN);
                }
            }
        });

        // Fraction choices come from the in_fractions string array, shown with the item_text
        // layout.
        spInFractions.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_text, getResources().getStringArray(R.array.in_fractions)));
        spInFractions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the label in step with the spinner, since the label is what the user taps.
                tvInFraction.setText(spInFractions.getSelectedItem().toString());

                // This is the same empty case as in the whole-inch watcher: the first item with an
                // empty whole part resets the other fields.
                if (position == 0 && edtInInteger.getText().toString().isEmpty()) {
                    resetInputFields(edtInInteger);
                    return;
                }

                //auto fraction conversion
                double inchVal = CommonUtils.doubleFromString(edtInInteger.getText().toString()) + CommonUtils.doubleFromFractionString(spInFractions.getSelectedItem().toString());
                // Recomputes the inch total from the current whole part and the new fraction, so
                // changing only the fraction updates every unit.
                String inchStr = "" + inchVal;
                edtIN.setText(CommonUtils.decimalNumberFromString(inchStr));
                autoUnitConversion(edtIN);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Returning false lets the spinner still handle the touch and open its list after focus
        // and keyboard are dropped.
        spInFractions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                return false;
            }
        });

        return layout;
    }

    /**
     * Each field's tag is its unit key, and the factor keys reuse these exact strings, so a
     * changed tag needs its matching keys changed too.
     */
    private void initUnitFactors() {
        edtMicroM.setTag("µm");
        edtMM.setTag("mm");
        edtCM.setTag("cm");
        edtM.setTag("m");
        edtKM.setTag("km");
        edtIN.setTag("in");
        edtFT.setTag("ft");
        edtMile.setTag("mile");
        edtYard.setTag("yd");

        // A new map is made on each call. Each value is how many target units make one source
        // unit: ft-m is 0.3048, and 2 ft times 0.3048 gives 0.6096 m. There are 72 entries, eight
        // for each of the nine units, and none maps a unit to itself.
        factors = new HashMap<>();

        // from µm
        factors.put("µm-mm", 0.001);
        factors.put("µm-cm", 0.0001);
        factors.put("µm-m", 0.000001);
        factors.put("µm-km", 0.000000001);
        factors.put("µm-in", 3.937007874e-05);
        factors.put("µm-ft", 3.280839895e-06);
        factors.put("µm-mile", 6.213711922e-10);
        factors.put("µm-yd", 1.093613298e-06);

        // from mm
        factors.put("mm-µm", 1000.0);
        factors.put("mm-cm", 0.1);
        factors.put("mm-m", 0.001);
        factors.put("mm-km", 0.000001);
        factors.put("mm-in", 0.03937007874);
        factors.put("mm-ft", 0.003280839895);
        factors.put("mm-mile", 6.213711922e-07);
        factors.put("mm-yd", 0.001093613298);

        // from cm
        factors.put("cm-µm", 10000.0);
        factors.put("cm-mm", 10.0);
        factors.put("cm-m", 0.01);
        factors.put("cm-km", 0.00001);
        factors.put("cm-in", 0.3937007874);
        factors.put("cm-ft", 0.03280839895);
        factors.put("cm-mile", 6.213711922e-06);
        factors.put("cm-yd", 0.01093613298);

        // from m
        factors.put("m-µm", 1000000.0);
        factors.put("m-mm", 1000.0);
        factors.put("m-cm", 100.0);
        factors.put("m-km", 0.001);
        factors.put("m-in", 39.37007874);
        factors.put("m-ft", 3.280839895);
        factors.put("m-mile", 0.0006213711922);
        factors.put("m-yd", 1.093613298);

        // from km
        factors.put("km-µm", 1000000000.0);
        factors.put("km-mm", 1000000.0);
        factors.put("km-cm", 100000.0);
        factors.put("km-m", 1000.0);
        factors.put("km-in", 39370.07874);
        factors.put("km-ft", 3280.839895);
        factors.put("km-mile", 0.6213711922);
        factors.put("km-yd", 1093.613298);

        // from in
        factors.put("in-µm", 25400.0);
        // Inch factors follow from 1 in = 25.4 mm exactly, which gives in-cm 2.54 and in-m 0.0254.
        factors.put("in-mm", 25.4);
        factors.put("in-cm", 2.54);
        factors.put("in-m", 0.0254);
        factors.put("in-km", 0.0000254);
        // in-ft is 1/12 and in-yd is 1/36, both stored as rounded decimals.
        factors.put("in-ft", 0.083333333333);
        factors.put("in-mile", 0.00001578282828);
        factors.put("in-yd", 0.027777777778);

        // from ft
        factors.put("ft-µm", 304800.0);
        factors.put("ft-mm", 304.8);
        factors.put("ft-cm", 30.48);
        factors.put("ft-m", 0.3048);
        factors.put("ft-km", 0.0003048);
        factors.put("ft-in", 12.0);
        factors.put("ft-mile", 0.0001893939394);
        factors.put("ft-yd", 0.3333333333);

        // from mile
        factors.put("mile-µm", 1609344000.0);
        // Mile factors are exact: 1 mile = 1760 yd = 5280 ft = 63360 in = 1609.344 m.
        factors.put("mile-mm", 1609344.0);
        factors.put("mile-cm", 160934.4);
        factors.put("mile-m", 1609.344);
        factors.put("mile-km", 1.609344);
        factors.put("mile-in", 63360.0);
        factors.put("mile-ft", 5280.0);
        factors.put("mile-yd", 1760.0);

        // from yd
        factors.put("yd-µm", 914400.0);
        factors.put("yd-mm", 914.4);
        factors.put("yd-cm", 91.44);
        factors.put("yd-m", 0.9144);
        factors.put("yd-km", 0.0009144);
        factors.put("yd-in", 36.0);
        factors.put("yd-ft", 3.0);
        factors.put("yd-mile", 0.0005681818182);
    }
}
