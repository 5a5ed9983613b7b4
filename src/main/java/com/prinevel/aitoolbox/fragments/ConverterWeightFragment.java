/*
 * Builds the weight converter with six fields tagged ton, kg, g, mg, lb and oz, all added to the
 * inherited inputFields list. initUnitFactors sets the tags and fills the inherited factors map,
 * keyed as source and target tag joined by a hyphen. The inherited setupAutoUnitConversion is
 * called only after that.
 */
package com.prinevel.aitoolbox.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinevel.aitoolbox.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ConverterWeightFragment extends ConverterBaseFragment {

    private EditText edtTon, edtKg, edtGam, edtMiliGam;
    private EditText edtLB, edtOZ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_weight, container, false);

        // Touching the background drops focus and hides the keyboard, then hands the touch to the
        // view.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                hideSoftKeyboard();
                return v.onTouchEvent(event);
            }
        });

        // View ids do not always match field names; for example, the id edtG is stored in edtGam.
        edtTon = layout.findViewById(R.id.edtTON);
        edtKg = layout.findViewById(R.id.edtKG);
        edtGam = layout.findViewById(R.id.edtG);
        edtMiliGam = layout.findViewById(R.id.edtMiliGam);
        edtLB = layout.findViewById(R.id.edtLB);
        edtOZ = layout.findViewById(R.id.edtOZ);

        inputFields = new ArrayList<>();
        inputFields.add(edtTon);
        inputFields.add(edtKg);
        inputFields.add(edtGam);
        inputFields.add(edtMiliGam);
        inputFields.add(edtLB);
        inputFields.add(edtOZ);

        // Tags and factors are set first, before setupAutoUnitConversion is called.
        initUnitFactors();
        setupAutoUnitConversion();

        return layout;
    }

    private void initUnitFactors() {
        edtTon.setTag("ton");
        edtKg.setTag("kg");
        edtGam.setTag("g");
        edtMiliGam.setTag("mg");
        edtLB.setTag("lb");
        edtOZ.setTag("oz");

        // The map has 30 entries, five per unit, and none maps a unit to itself. Each value is
        // target units per one source unit; ton-kg is 1000, so the ton here is the metric tonne.
        factors = new HashMap<>();

        // from ton
        factors.put("ton-kg", 1000.0);
        factors.put("ton-g", 1000000.0);
        factors.put("ton-mg", 1000000000.0);
        factors.put("ton-lb", 2204.622622);
        factors.put("ton-oz", 35273.96195);

        // from kg
        factors.put("kg-ton", 0.001);
        factors.put("kg-g", 1000.0);
        factors.put("kg-mg", 1000000.0);
        factors.put("kg-lb", 2.204622622);
        factors.put("kg-oz", 35.27396195);

        // from g
        factors.put("g-kg", 0.001);
        factors.put("g-ton", 0.000001);
        factors.put("g-mg", 1000.0);
        factors.put("g-lb", 0.002204622622);
        factors.put("g-oz", 0.03527396195);

        // from mg
        factors.put("mg-kg", 0.000001);
        factors.put("mg-g", 0.001);
        factors.put("mg-ton", 0.000000001);
        factors.put("mg-lb", 0.000002204622622);
        factors.put("mg-oz", 0.00003527396195);

        // from lb
        factors.put("lb-kg", 0.45359237);
        // Pound factors derive from 1 lb = 0.45359237 kg exactly, and lb-oz is 16.
        factors.put("lb-g", 453.59237);
        factors.put("lb-mg", 453592.37);
        factors.put("lb-ton", 0.00045359237);
        factors.put("lb-oz", 16.0);

        // from oz
        factors.put("oz-kg", 0.02834952313);
        // Ounce factors are the pound factors divided by 16: 453.59237 / 16 ≈ 28.3495 g.
        factors.put("oz-g", 28.34952313);
        factors.put("oz-mg", 28349.52312);
        factors.put("oz-lb", 0.0625);
        factors.put("oz-ton", 0.00002834952313);
    }
}
