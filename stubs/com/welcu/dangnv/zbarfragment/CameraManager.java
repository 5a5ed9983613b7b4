/*
 * Stand-in for the ZBar scanner fragment library's camera manager (see BarCodeScannerFragment):
 * owns the device's back camera and tells where the scan frame lies in its preview frames.
 */
package com.welcu.dangnv.zbarfragment;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {

    private Camera mCamera;
    private Camera.Size mPreviewSize;

    /** The open camera, opening it on the holder first; null when there is none to open. */
    Camera open(SurfaceHolder holder) {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                mCamera.setPreviewDisplay(holder);
            } catch (IOException | RuntimeException e) {
                close();
                return null;
            }
            mPreviewSize = mCamera.getParameters().getPreviewSize();
        }
        return mCamera;
    }

    Camera getCamera() {
        return mCamera;
    }

    void close() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /** The centre of the preview frame, three quarters of its width and height, in its pixels. */
    public Rect getFramingRectInPreview() {
        if (mPreviewSize == null) {
            return null;
        }
        int width = mPreviewSize.width * 3 / 4;
        int height = mPreviewSize.height * 3 / 4;
        int left = (mPreviewSize.width - width) / 2;
        int top = (mPreviewSize.height - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
