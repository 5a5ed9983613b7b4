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

/**
 * Area converter. Fields are named after length units, but the factors are squared: "m-cm" 10000.0
 * means 1 m² = 10000 cm². Keys are "from-to" built from the field tags. All 56 ordered pairs of
 * the 8 tags must exist, or the conversion fails on a null factor.
 */
public class ConverterAreaFragment extends ConverterBaseFragment {

    private EditText edtM, edtCM, edtMM, edtFT, edtIN, edtYD, edtKM, edtMile;

    public ConverterAreaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the background ends editing. Returning the view's own result keeps its
                // normal touch handling.
                clearFocus();
                hideSoftKeyboard();
                return v.onTouchEvent(event);
            }
        });
        edtM = view.findViewById(R.id.edtM);
        edtCM = view.findViewById(R.id.edtCM);
        edtMM = view.findViewById(R.id.edtMM);
        edtYD = view.findViewById(R.id.edtYD);
        edtFT = view.findViewById(R.id.edtFT);
        edtIN = view.findViewById(R.id.edtIN);
        edtKM = view.findViewById(R.id.edtKM);
        edtMile = view.findViewById(R.id.edtMile);

        // This order is the order in which the other fields are rewritten on each conversion.
        inputFields = new ArrayList<EditText>();
        inputFields.add(edtM);
        inputFields.add(edtCM);
        inputFields.add(edtMM);
        inputFields.add(edtYD);
        inputFields.add(edtFT);
        inputFields.add(edtIN);
        inputFields.add(edtKM);
        inputFields.add(edtMile);

        initUnitFactors();
        this.setupAutoUnitConversion();
        return view;
    }

    private void initUnitFactors() {
        // Tags are the unit names used to build factor keys, e.g. edtM to edtCM gives "m-cm".
        edtM.setTag("m");
        edtCM.setTag("cm");
        edtMM.setTag("mm");
        edtYD.setTag("yd");
        edtFT.setTag("ft");
        edtIN.setTag("in");
        edtKM.setTag("km");
        edtMile.setTag("mile");

        factors = new HashMap<String, Double>();
        // factors
        factors.put("m-cm", 10000.0);// "m to cm
        factors.put("m-mm", 1000000.0);// "m to mm
        factors.put("m-yd", 1.195990046);// "m to yd
        factors.put("m-ft", 10.76391042);// "m to ft
        factors.put("m-in", 1550.0031);// "m to in
        factors.put("m-km", 1/1000000.0);// "m to km
        factors.put("m-mile", 3.861021585e-07);// "m to mile

        factors.put("cm-m", 1/10000.0);// "cm to m
        factors.put("cm-mm", 100.0);// "cm to mm
        factors.put("cm-yd", 0.0001195990046);// "cm to yd
        factors.put("cm-ft", 0.001076391042);// "cm to ft
        factors.put("cm-in", 0.15500031);// "cm to in
        factors.put("cm-km", 1/10000000000.0);// "cm to km
        factors.put("cm-mile", 3.861021585e-11);// "cm to mile

        factors.put("mm-m", 1/1000000.0);// "mm to m
        factors.put("mm-cm", 1/100.0);// "mm to cm
        factors.put("mm-yd", 1.195990046e-06);// "mm to yd
        factors.put("mm-ft", 1.076391042e-05);// "mm to ft
        factors.put("mm-in", 0.0015500031);// "mm to in
        factors.put("mm-km", 1/1000000000000.0);// "mm to km
        factors.put("mm-mile", 3.861021585e-13);// "mm to mile


        factors.put("yd-m", 0.836127360);// "yd to m
        factors.put("yd-mm", 836127.360);// "yd to mm
        factors.put("yd-cm", 8361.27360);// "yd to cm
        // 9.0 = 3² and 1296.0 = 36², since a yard is 3 ft or 36 in.
        factors.put("yd-ft", 9.0);// "yd to ft
        factors.put("yd-in", 1296.0);// "yd to in
        factors.put("yd-km", 8.3612736e-07);// "yd to km
        factors.put("yd-mile", 3.228305785e-07);// "yd to mile

        factors.put("ft-m", 0.09290304);// "ft to m
        factors.put("ft-mm", 92903.04);// "ft to mm
        // 0.1111111111 is 1/9 truncated, so round trips are not exact: 9 ft² × 0.1111111111 =
        // 0.9999999999 yd².
        factors.put("ft-yd", 0.1111111111);// "ft to yd
        factors.put("ft-cm", 929.0304);// "ft to cm
        factors.put("ft-in", 144.0);// "ft to in
        factors.put("ft-km", 9.290304e-08);// "ft to km
        factors.put("ft-mile", 3.587006428e-08);// "ft to mile

        factors.put("in-m", 0.00064516);// "in to m
        factors.put("in-mm", 645.16);// "in to mm
        factors.put("in-yd", 0.00077160493838);// "in to yd
        factors.put("in-ft", 0.006944444444);// "in to ft
        factors.put("in-cm", 6.4516);// "in to cm
        factors.put("in-km", 6.4516e-10);// "in to km
        factors.put("in-mile", 2.490976686e-10);// "in to mile

        factors.put("km-m", 1000000.0);// "km to m
        factors.put("km-mm", 1000000000000.0);// "km to mm
        factors.put("km-yd", 1195990.046);// "km to yd
        factors.put("km-ft", 10763910.42);// "km to ft
        factors.put("km-cm", 10000000000.0);// "km to cm
        factors.put("km-in", 1550003100.0);// "km to in
        factors.put("km-mile", 0.3861021585);// "km to mile

        // Roughly 1609.344², the metres in a mile, squared.
        factors.put("mile-m", 2589988.11);// "mile to m
        factors.put("mile-mm", 2589988110000.0);// "mile to mm
        factors.put("mile-yd", 3097600.0);// "mile to yd
        factors.put("mile-ft", 27878400.0);// "mile to ft
        factors.put("mile-cm", 25899881100.0);// "mile to cm
        factors.put("mile-in", 4014489600.0);// "mile to in
        factors.put("mile-km", 2.58998811);// "mile to km
    }
}
