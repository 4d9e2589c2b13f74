// Stand-in for the QR scanner's camera driver (a device; none here). Opening the camera fails
// with "no camera", so the driver is never open and no preview frame arrives.
package com.codescan.android.core.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * With a camera, requestPreviewFrame(handler, what) would send one frame as
 * handler.obtainMessage(what, width, height, data) with the preview's YUV bytes (landscape).
 */
public class CameraManager {

    public CameraManager(Context context) {
    }

    public boolean isOpen() {
        return false;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera");
    }

    public void closeDriver() {
    }

    /** The preview size; null, as no camera was opened. */
    public Point getCameraResolution() {
        return null;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Handler handler, int message) {
    }
}
