/*
 * Stands in for the panorama widget of the Google VR SDK (com.google.vr.sdk.widgets.pano.VrPanoramaView),
 * which no registry reachable here serves. Only what the app calls: loadImageFromBitmap and the
 * button/touch switches. It shows the loaded bitmap flat in an ImageView child; the switches are kept.
 */
package com.google.vr.sdk.widgets.pano

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class VrPanoramaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Input options of a panorama image; the flat display ignores them. */
    class Options {
        @JvmField var inputType: Int = TYPE_MONO

        companion object {
            const val TYPE_MONO = 1
            const val TYPE_STEREO_OVER_UNDER = 2
        }
    }

    private val image = ImageView(context).also {
        it.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    var infoButtonEnabled = true; private set
    var fullscreenButtonEnabled = true; private set
    var stereoModeButtonEnabled = true; private set
    var pureTouchTracking = false; private set
    var touchTrackingEnabled = true; private set

    fun loadImageFromBitmap(bitmap: Bitmap?, options: Options?) {
        image.setImageBitmap(bitmap)
    }

    fun setInfoButtonEnabled(enabled: Boolean) { infoButtonEnabled = enabled }
    fun setFullscreenButtonEnabled(enabled: Boolean) { fullscreenButtonEnabled = enabled }
    fun setStereoModeButtonEnabled(enabled: Boolean) { stereoModeButtonEnabled = enabled }
    fun setPureTouchTracking(enabled: Boolean) { pureTouchTracking = enabled }
    fun setTouchTrackingEnabled(enabled: Boolean) { touchTrackingEnabled = enabled }
}
