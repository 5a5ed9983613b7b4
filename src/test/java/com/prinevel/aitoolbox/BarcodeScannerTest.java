/*
 * Tests the barcode screen, drawer row 2, by feeding synthetic camera frames straight into its
 * BarCodeScannerFragment. A scan fills the result area and the frame image. Scan again files the
 * code into a history list that survives leaving the screen, and Save image writes the frame to
 * external storage. Native graphics mode makes bitmaps real, so the saved PNG can be decoded.
 */
package com.prinevel.aitoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinevel.aitoolbox.activities.MainActivity;
import com.welcu.dangnv.zbarfragment.BarCodeScannerFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeScannerTest extends AppTestCase {

    private MainActivity activity;
    private Fragment screen;

    @Before
    public void open() {
        activity = startMain();
        screen = openFromDrawer(activity, 2);
    }

    /** A 640x480 NV21 camera frame showing the code as a QR symbol. */
    private static byte[] frame(String code) throws Exception {
        BitMatrix symbol = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds a full-size luma plane of 640*480 bytes, followed by interleaved chroma for a
        // quarter as many samples, so 640*480*3/2 = 460,800 bytes. Luma 235 gives a light
        // background, and chroma 128 leaves it colourless.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 480, (byte) 235);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        // Each dark module gets luma 16. The 240x240 symbol starts at x 200, y 120, which centres
        // it: (640-240)/2 = 200 and (480-240)/2 = 120.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (symbol.get(x, y)) {
                    nv21[(y + 120) * 640 + x + 200] = 16;
                }
            }
        }
        return nv21;
    }

    private void click(int id) {
        screen.getView().findViewById(id).performClick();
    }

    private void scan(String code) throws Exception {
        click(R.id.btnScan);
        BarCodeScannerFragment camera =
                (BarCodeScannerFragment) screen.getChildFragmentManager().findFragmentById(R.id.layout_scan);
        // Under Robolectric, Camera.open() gives a shadow camera, so the frame is handed to the
        // callback directly rather than captured.
        camera.onPreviewFrame(frame(code), Camera.open());
    }

    private ListView history() {
        return screen.getView().findViewById(R.id.listView);
    }

    @Test
    public void scanShowsTheCodeWithItsFrameAndScanAgainFilesIt() throws Exception {
        assertEquals(0, history().getAdapter().getCount());
        scan("QC-0001");
        assertEquals("QC-0001", ((TextView) screen.getView().findViewById(R.id.tvBarcodeContent)).getText());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_scan_result).getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.btnScan).getVisibility());
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.getView().findViewById(R.id.scanImage)).getDrawable())
                .getBitmap();
        // The frame image comes out at 480x360, three quarters of the 640x480 frame on each side.
        assertEquals(480, image.getWidth());
        assertEquals(360, image.getHeight());

        // Scan again returns to the camera view and files the scanned code as the first history
        // row.
        click(R.id.btnScanAgain);
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.layout_scan).getVisibility());
        assertEquals("QC-0001", history().getAdapter().getItem(0));
        assertEquals(1, history().getAdapter().getCount());
    }

    @Test
    public void historyKeepsTheTwentyNewestFirstAcrossVisitsUntilCleared() throws Exception {
        // 21 scans overflow a 20-row history: the newest, QC-21, leads, and the oldest, QC-1, is
        // dropped, leaving QC-2 last.
        for (int i = 1; i <= 21; i++) {
            scan("QC-" + i);
            click(R.id.btnScanAgain);
        }
        assertEquals(20, history().getAdapter().getCount());
        assertEquals("QC-21", history().getAdapter().getItem(0));
        assertEquals("QC-2", history().getAdapter().getItem(19));

        // Leaving and reopening the screen gives a new fragment, so the rows it shows must come
        // from storage.
        activity.onBackPressed();
        play(activity);
        screen = openFromDrawer(activity, 2);
        assertEquals(20, history().getAdapter().getCount());
        assertEquals("QC-21", history().getAdapter().getItem(0));

        click(R.id.btnClear);
        assertEquals(0, history().getAdapter().getCount());
        // Clearing removes the stored history_barcodes key instead of leaving an empty value
        // behind.
        assertFalse(prefs().contains("history_barcodes"));
        activity.onBackPressed();
        play(activity);
        screen = openFromDrawer(activity, 2);
        assertEquals(0, history().getAdapter().getCount());
    }

    @Test
    public void saveImageWritesAPngUnderPictures() throws Exception {
        // The storage permission is granted first, since the image is written to the public
        // Pictures folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan("QC-0002");
        click(R.id.btnSaveImage);
        play(activity);
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Exactly one file must land in the app's folder under Pictures, and it must decode as an
        // image.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "QIMAToolBox").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void noReadWithinTenSecondsToasts() {
        click(R.id.btnScan);
        // Nine seconds with no readable frame give no toast; the scan_not_read toast comes at the
        // tenth second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.scan_not_read), ShadowToast.getTextOfLatestToast());
    }
}
