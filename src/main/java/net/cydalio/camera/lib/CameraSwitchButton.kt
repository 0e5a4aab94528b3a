/*
 * Turns an ImageView into a rear/front camera toggle that reports each chosen position through
 * CameraPositionCallback. The factory builds the object and registers it as the view's click
 * listener. The init block applies the default position at once, so the callback fires once during
 * construction, before any click. Each click flips the position and reports it again, but only
 * when both positions are available. Otherwise the icon is drawn in the secondary color and clicks
 * do nothing.
 */
package net.cydalio.camera.lib

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.camera.CameraPosition
import net.cydalio.camera.R
import app.ui.viewext.ThemeColors

class CameraSwitchButton private constructor(
    private val imageView: ImageView,
    defaultCameraPosition: CameraPosition,
    private val bothPositionsAvailable: Boolean,
    private val callback: CameraPositionCallback
) : View.OnClickListener {
    private val context: Context = imageView.context
    private val drawableSize = context.resources.getDimensionPixelSize(R.dimen.fw_camera_preview_overlay_control_drawable_size)
    /**
     * Picked once at construction: the primary icon color when the toggle can switch, and the
     * secondary color when it cannot.
     */
    private val iconColor = when {
        bothPositionsAvailable -> ThemeColors.primaryIconColor(context)
        else -> ThemeColors.secondaryColor(context)
    }

    private var cameraPosition = defaultCameraPosition
        private set

    interface CameraPositionCallback {
        fun onFrontSelected()
        fun onRearSelected()
    }

    companion object {
        fun create(imageView: ImageView,
                   defaultCameraPosition: CameraPosition,
                   bothCameraPositionsAreAvailable: Boolean,
                   callback: CameraPositionCallback
        ) = CameraSwitchButton(imageView, defaultCameraPosition, bothCameraPositionsAreAvailable, callback).apply {
            imageView.setOnClickListener(this)
        }
    }

    init {
        applyPosition(defaultCameraPosition)
    }

    private fun createIcon(icon: IIcon, size: Int, color: Int): Drawable {
        return IconicsDrawable(context, icon).sizePx(size).color(color).respectFontBounds(true)
    }

    private fun applyPosition(cameraPosition: CameraPosition) {
        this.cameraPosition = cameraPosition
        // The same switch-camera icon is drawn for both positions. Only the color changes between
        // instances, and it is fixed at construction.
        imageView.setImageDrawable(createIcon(CameraIcons.Icon.FCA_SWITCH_CAMERA, drawableSize, iconColor))

        when (this.cameraPosition) {
            CameraPosition.REAR -> callback.onRearSelected()
            CameraPosition.FRONT -> callback.onFrontSelected()
        }
    }

    /**
     * Clicks are ignored when only one position exists, so the callback fires only from init in
     * that case.
     */
    override fun onClick(v: View) {
        if (bothPositionsAvailable) {
            applyPosition(
                when (cameraPosition) {
                    CameraPosition.REAR -> CameraPosition.FRONT
                    CameraPosition.FRONT -> CameraPosition.REAR
                }
            )
        }
    }
}
