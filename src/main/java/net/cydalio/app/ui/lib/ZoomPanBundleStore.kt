/*
 * Saves and restores zoom scale and scroll offsets in a Bundle under keys prefixed with this
 * object's qualified name, keeping them apart from other entries.
 */
package net.cydalio.app.ui.lib

import android.os.Bundle
import app.prefs.BundleHelper
import net.cydalio.widgets.lib.ZoomPanData

object ZoomPanBundleStore {
    private val className = ZoomPanBundleStore::class.qualifiedName
    private val scaleKey = "$className.scale_key"
    private val scrollXKey = "$className.scroll_x_key"
    private val scrollYKey = "$className.scroll_y_key"

    /**
     * A missing scale reads as 1f, meaning unscaled.
     */
    fun restoreZoomPan(bundle: Bundle): ZoomPanData {
        return ZoomPanData(
            BundleHelper.getFloat(bundle, scaleKey, 1f),
            BundleHelper.getInt(bundle, scrollXKey),
            BundleHelper.getInt(bundle, scrollYKey)
        )
    }

    fun saveZoomPan(bundle: Bundle, zoomPanData: ZoomPanData) {
        BundleHelper.putFloat(bundle, scaleKey, zoomPanData.scale)
        BundleHelper.putInt(bundle, scrollXKey, zoomPanData.scrollX)
        BundleHelper.putInt(bundle, scrollYKey, zoomPanData.scrollY)
    }
}
