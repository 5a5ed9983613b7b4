/*
 * Builds the volume converter with six fields tagged l, cl, cm, m, ft and in, where the last four
 * stand for cubic centimetres, metres, feet and inches. initUnitFactors tags the fields and fills
 * the inherited factors map before the inherited setupAutoUnitConversion is called. Each key is
 * two tags joined by a hyphen.
 */
package com.prinevel.aitoolbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.prinevel.aitoolbox.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ConverterVolumeFragment extends ConverterBaseFragment {

    private EditText edtLit, edtCL, edtCM, edtM, edtFT, edtIN;
    private ScrollView layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = (ScrollView) inflater.inflate(R.layout.fragment_volume, container, false);

        // Touching the background clears focus and hides the keyboard before normal touch
        // handling.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                return v.onTouchEvent(event);
            }
        });

        edtLit = layout.findViewById(R.id.edtLit);
        edtCL = layout.findViewById(R.id.edtCL);
        edtCM = layout.findViewById(R.id.edtCM);
        edtM = layout.findViewById(R.id.edtM);
        edtFT = layout.findViewById(R.id.edtFT);
        edtIN = layout.findViewById(R.id.edtIN);

        inputFields = new ArrayList<>();
        inputFields.add(edtLit);
        inputFields.add(edtCL);
        inputFields.add(edtCM);
        inputFields.add(edtM);
        inputFields.add(edtFT);
        inputFields.add(edtIN);

        // Tags and factors are set before setupAutoUnitConversion is called, as the factor keys
        // reuse the tag strings.
        initUnitFactors();
        setupAutoUnitConversion();

        return layout;
    }

    private void initUnitFactors() {
        edtLit.setTag("l");
        edtCL.setTag("cl");
        edtCM.setTag("cm");
        edtM.setTag("m");
        edtFT.setTag("ft");
        edtIN.setTag("in");

        // The map has 30 entries, five per unit, and none maps a unit to itself. Each value is the
        // number of target units per source unit: m-l is 1000 because one cubic metre holds 1000
        // litres.
        factors = new HashMap<>();

        // from litre
        factors.put("l-cl", 100.0);
        factors.put("l-cm", 1000.0);
        factors.put("l-m", 0.001);
        factors.put("l-ft", 0.035314666720);
        factors.put("l-in", 61.023744090);

        // from cl
        factors.put("cl-l", 0.01);
        factors.put("cl-cm", 10.0);
        factors.put("cl-m", 0.000010);
        factors.put("cl-ft", 0.000353146667);
        factors.put("cl-in", 0.610237441);

        // from cm^3
        factors.put("cm-l", 0.001);
        factors.put("cm-cl", 0.1);
        factors.put("cm-m", 0.000001);
        factors.put("cm-ft", 0.000035314666720);
        factors.put("cm-in", 0.061023744090);

        // from m^3
        factors.put("m-cl", 100000.0);
        factors.put("m-cm", 1000000.0);
        factors.put("m-l", 1000.0);
        factors.put("m-ft", 35.314666720);
        factors.put("m-in", 61023.744090);

        // from ft^3
        factors.put("ft-cl", 2831.684659);
        factors.put("ft-cm", 28316.84659);
        factors.put("ft-l", 28.31684659);
        factors.put("ft-m", 0.02831684659);
        // 1728 is 12³, the number of cubic inches in a cubic foot.
        factors.put("ft-in", 1728.0);

        // from in^3
        factors.put("in-cl", 1.6387064);
        // in-cm is 2.54³ = 16.387064, which follows from 1 in = 2.54 cm exactly.
        factors.put("in-cm", 16.387064);
        factors.put("in-l", 0.016387064);
        factors.put("in-m", 1.6387064e-05);
        factors.put("in-ft", 0.0005787037037);
    }
}
