/*
 * Drives the AQL table screen, drawer row 1, as a user would: it types a lot quantity into
 * edtQuality and picks AQL levels on the three spinners. It then reads the sample sizes and accept
 * numbers shown for critical, major and minor. Each test starts from a fresh main screen with the
 * stored user.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class AQLTableTest extends AppTestCase {

    private View screen;

    @Before
    public void open() {
        screen = openFromDrawer(startMain(), 1).getView();
    }

    /**
     * Setting the text alone must trigger the recalculation, since every test asserts right after
     * it with no button press.
     */
    private void type(String quantity) {
        ((EditText) screen.findViewById(R.id.edtQuality)).setText(quantity);
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Sample sizes, then accept numbers, for critical, major and minor. */
    private String shown() {
        return text(R.id.tvSampleSizeCRI) + " " + text(R.id.tvSampleSizeMAJ) + " " + text(R.id.tvSampleSizeMIN)
                + " / " + text(R.id.tvCritical) + " " + text(R.id.tvMajor) + " " + text(R.id.tvMinor);
    }

    @Test
    public void lotQuantityGivesSampleSizesAndAcceptNumbersAndZeroOneOrEmptyReset() {
        // Level II, AQL 0.065 / 2.5 / 4.0 (the defaults); 1,000 is letter J, 0.065 points down to L.
        type("1000");
        // The field rewrites its own text with thousands separators as it changes.
        assertEquals("1,000", text(R.id.edtQuality));
        assertEquals("200 80 80 / 0 5 7", shown());
        type("1234567");
        assertEquals("1,234,567", text(R.id.edtQuality));
        // Each reset value follows a valid lot, so it is the clearing itself, not the starting
        // state, that must zero all six results.
        for (String reset : new String[]{"", "0", "1"}) {
            type("1000");
            type(reset);
            assertEquals("0 0 0 / 0 0 0", shown());
        }
    }

    @Test
    public void lotSizeBoundsPickTheirLetters() {
        pick(R.id.spAQLMAJ, 10); // AQL 6.5
        type("90");
        assertEquals("13", text(R.id.tvSampleSizeMAJ));
        assertEquals("2", text(R.id.tvMajor));
        // Lots of 90 and 91 sit on either side of a size bound, so the major sample steps from 13
        // to 20 and its accept number from 2 to 3.
        type("91");
        assertEquals("20", text(R.id.tvSampleSizeMAJ));
        assertEquals("3", text(R.id.tvMajor));
        type("600000"); // beyond the last bound: letter Q, where AQL 0.065 takes 1,250 and accepts 2
        assertEquals("1250", text(R.id.tvSampleSizeCRI));
        assertEquals("2", text(R.id.tvCritical));
    }

    @Test
    public void equalSamplesShowOnceInGreen() {
        // With all three AQLs at the same position the samples match. Only the major one stays
        // shown, in green; the other two are hidden but keep their space, and the major label is
        // removed.
        for (int spinner : new int[]{R.id.spAQLCRI, R.id.spAQLMAJ, R.id.spAQLMIN}) {
            pick(spinner, 10);
        }
        type("1000");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvSampleSizeCRI).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvSampleSizeMIN).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lbMAJ).getVisibility());
        assertEquals(0xFF359829, ((TextView) screen.findViewById(R.id.tvSampleSizeMAJ)).getCurrentTextColor());
        // Once critical differs, its sample shows again and the major sample takes a different
        // colour.
        pick(R.id.spAQLCRI, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSampleSizeCRI).getVisibility());
        assertEquals(0xFFE68C2C, ((TextView) screen.findViewById(R.id.tvSampleSizeMAJ)).getCurrentTextColor());
    }

    @Test
    public void upPointerTakesTheRowAboveAndNoSampleExceedsTheLot() {
        pick(R.id.spAQLMAJ, 10); // AQL 6.5 at letter M points up to L: 200, accept 21
        type("20000");
        assertEquals("200", text(R.id.tvSampleSizeMAJ));
        assertEquals("21", text(R.id.tvMajor));
        // A lot of 2 is below every table sample, so each shown sample drops to the lot size
        // itself and every accept number is 0.
        type("2");
        assertEquals("2 2 2 / 0 0 0", shown());
    }
}
