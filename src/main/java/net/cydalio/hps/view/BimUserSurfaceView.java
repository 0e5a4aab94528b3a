package net.cydalio.hps.view;

import android.content.Context;

/**
 * Each call forwards the pointer from getSurfacePointer to the native surface, so calls are only
 * meaningful while that surface exists.
 */
public class BimUserSurfaceView extends BimSurfaceView {
    private static native boolean loadFileS(long surfacePointer, String filePath);
    private static native void resetCameraV(long surfacePointer);
    private static native void clearSelectionV(long surfacePointer);
    private static native void isolateSelectionV(long surfacePointer);
    private static native void hideSelectionV(long surfacePointer);
    private static native void showEverythingV(long surfacePointer);
    private static native void getThenDisplayPropertiesV(long surfacePointer);

    public BimUserSurfaceView(Context context, BimSurfaceView.Callback callback) {
        super(context, callback);
    }

    /**
     * Returns the native result, which the caller uses to tell whether the file at filePath was
     * loaded.
     */
    public boolean loadFile(String filePath) {
        return loadFileS(getSurfacePointer(), filePath);
    }

    // camera control
    public void resetCamera() {
        resetCameraV(getSurfacePointer());
    }

    // selection management
    public void clearSelection() {
        clearSelectionV(getSurfacePointer());
    }

    /**
     * Isolate, hide and clear act on the current native selection, so their order changes what is
     * shown.
     */
    public void isolateSelection() {
        isolateSelectionV(getSurfacePointer());
    }

    public void hideSelection() {
        hideSelectionV(getSurfacePointer());
    }

    public void showEverything() {
        showEverythingV(getSurfacePointer());
    }

    public void getThenDisplayProperties() {
        getThenDisplayPropertiesV(getSurfacePointer());
    }
}
