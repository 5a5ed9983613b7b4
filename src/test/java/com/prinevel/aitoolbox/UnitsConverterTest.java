/*
 * Tests the units converter, the fourth drawer entry, whose tabs swap a child fragment into
 * content_frame. Typing in one unit field fills the others with grouped numbers that have no
 * trailing zeros, and clearing one field clears them all. The length tab also shows inches as a
 * whole number plus a fraction picked from a spinner. tab() switches to a tab and returns the
 * active child fragment's view, and unitFields() collects the fields that a tab converts between.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevel.aitoolbox.activities.MainActivity;
import com.prinevel.aitoolbox.fragments.ConverterLengthFragment;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UnitsConverterTest extends AppTestCase {

    private MainActivity activity;
    private Fragment converter;

    @Before
    public void open() {
        activity = startMain();
        converter = openFromDrawer(activity, 3);
    }

    /**
     * play runs the pending fragment work, so the new child fragment is already in content_frame
     * when it is read.
     */
    private View tab(int tabId) {
        converter.getView().findViewById(tabId).performClick();
        play(activity);
        return converter.getChildFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static void type(View tab, int id, String text) {
        EditText field = tab.findViewById(id);
        // The field gets focus before its text is set, matching a user typing in it.
        field.requestFocus();
        field.setText(text);
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * Recursively collects every EditText in the tree except the whole-inch field, which only
     * works together with the fraction spinner. It appends to found and returns the same list.
     */
    private static List<EditText> unitFields(View view, List<EditText> found) {
        if (view instanceof EditText && view.getId() != R.id.edtInInteger) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unitFields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void typingInOneFieldFillsTheOthersAndClearingClearsThem() {
        View length = tab(R.id.tabLength);
        assertEquals(ConverterLengthFragment.class,
                converter.getChildFragmentManager().findFragmentById(R.id.content_frame).getClass());
        type(length, R.id.edtKM, "1234.5");
        // The typed value is reformatted with grouping separators, and outputs drop trailing
        // zeros. For example, 1234.5 km gives 1,234,500 m and 767.0827367709 miles.
        assertEquals("1,234.5", text(length, R.id.edtKM));
        assertEquals("1,234,500", text(length, R.id.edtM));
        assertEquals("767.0827367709", text(length, R.id.edtMile));
        type(length, R.id.edtKM, "");
        // Clearing the km field empties every unit field on the tab.
        for (EditText field : unitFields(length, new ArrayList<>())) {
            assertEquals("", field.getText().toString());
        }
        View weight = tab(R.id.tabWeight);
        type(weight, R.id.edtKG, "2");
        assertEquals("4.409245244", text(weight, R.id.edtLB));
        View volume = tab(R.id.tabVolume);
        type(volume, R.id.edtLit, "1");
        assertEquals("1,000", text(volume, R.id.edtCM));
        View area = tab(R.id.tabArea);
        type(area, R.id.edtFT, "9");
        assertEquals("1,296", text(area, R.id.edtIN));
        View temperature = tab(R.id.tabTemp);
        type(temperature, R.id.edtTempC, "100");
        assertEquals("212", text(temperature, R.id.edtTempF));
    }

    @Test
    public void everyUnitConvertsToEveryOther() {
        // Temperature is left out here because temperatureConvertsBothWaysAndClearsTogether covers
        // its two fields.
        for (int tabId : new int[]{R.id.tabLength, R.id.tabWeight, R.id.tabVolume, R.id.tabArea}) {
            View tab = tab(tabId);
            List<EditText> fields = unitFields(tab, new ArrayList<>());
            for (EditText source : fields) {
                type(tab, source.getId(), "1");
                for (EditText other : fields) {
                    // The fields' tags name the failing pair in the assertion message.
                    assertFalse(other.getTag() + " from " + source.getTag(), other.getText().toString().isEmpty());
                }
            }
        }
    }

    @Test
    public void inchesTakeAWholeNumberPlusAFractionBothWays() {
        View length = tab(R.id.tabLength);
        type(length, R.id.edtInInteger, "3");
        ((Spinner) length.findViewById(R.id.spInFractions)).setSelection(8);
        // The spinner's selection is delivered through the looper, so play runs it before the
        // check.
        play(activity);
        assertEquals("1/2", text(length, R.id.tvInFraction));
        assertEquals("3.5", text(length, R.id.edtIN));
        assertEquals("8.89", text(length, R.id.edtCM));

        // Converting into inches splits the value into a whole part and a fraction shown in lowest
        // terms.
        type(length, R.id.edtCM, "1");
        assertEquals("0", text(length, R.id.edtInInteger));
        assertEquals("3/8", text(length, R.id.tvInFraction)); // 0.3937 in is nearest 6/16
        // 2 ft is exactly 24 in, so the fraction shows 0.
        type(length, R.id.edtFT, "2");
        assertEquals("24", text(length, R.id.edtInInteger));
        assertEquals("0", text(length, R.id.tvInFraction));
    }

    @Test
    public void temperatureConvertsBothWaysAndClearsTogether() {
        View temperature = tab(R.id.tabTemp);
        type(temperature, R.id.edtTempF, "98.6");
        // 98.6 °F is exactly 37 °C, shown without decimals, and -40 is the value where both scales
        // agree.
        assertEquals("37", text(temperature, R.id.edtTempC));
        type(temperature, R.id.edtTempC, "-40");
        assertEquals("-40", text(temperature, R.id.edtTempF));
        // Clearing either temperature field also clears the other.
        type(temperature, R.id.edtTempC, "");
        assertEquals("", text(temperature, R.id.edtTempF));
    }
}
