/*
 * Stand-in for the ZBar scanner fragment library com.welcu.dangnv.zbarfragment (not served by the
 * registry): only the calls the app makes. A support Fragment that shows the camera preview and,
 * while scanning is enabled, decodes each preview frame of android.hardware.Camera with ZXing (in
 * place of ZBar). A read hands the text and the frame, as JPEG bytes of its grey image, to the
 * IResultCallback.
 */
package com.welcu.dangnv.zbarfragment;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class BarCodeScannerFragment extends Fragment implements Camera.PreviewCallback {

    public interface IResultCallback {
        void result(String result, byte[] data);
    }

    private final CameraManager mCameraManager = new CameraManager();
    private final MultiFormatReader mReader = new MultiFormatReader();
    private IResultCallback mCallBack;
    private SurfaceView mPreview;
    private boolean mScanEnable;

    /** Reads the given formats, or every format when null. May be called before the fragment shows. */
    public void setupScanner(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    public void setmCallBack(IResultCallback callBack) {
        mCallBack = callBack;
    }

    public void setScanEnable(boolean enable) {
        mScanEnable = enable;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPreview = new SurfaceView(getActivity());
        return mPreview;
    }

    @Override
    public void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScan();
        mCameraManager.close();
    }

    /** Opens the camera when needed and starts its preview. */
    public void startScan() {
        Camera camera = mCameraManager.open(mPreview.getHolder());
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stopScan() {
        Camera camera = mCameraManager.getCamera();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mScanEnable || mCallBack == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no code in this frame
        } finally {
            mReader.reset();
        }
        mCallBack.result(result.getText(), toJpeg(data, size.width, size.height));
    }

    /** The frame's luminance plane (the first width * height bytes of NV21) as a grey JPEG. */
    private static byte[] toJpeg(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (nv21[i] & 0xFF) * 0x010101;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
