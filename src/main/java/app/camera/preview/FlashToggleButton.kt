/*
 * Drives an ImageView that cycles the camera flash through the modes the controller reports,
 * showing a matching icon for each. attach() builds the instance and installs it as the view's
 * click listener. Construction applies the initial mode at once, so the controller is called
 * before attach returns. Each accepted click moves to the next mode. Past the last mode it goes to
 * null, which shows the flash-off icon and calls startPreview instead of setFlashMode. disable()
 * and enable() only gate clicks, while removeListener() detaches the view's click handler.
 */
package app.camera.preview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import app.camera.CameraController
import app.ui.viewext.ThemeColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.camera.FlashMode
import net.cydalio.camera.R

class FlashToggleButton private constructor(
  private val button: ImageView,
  initialFlashMode: FlashMode?,
  private val cameraController: CameraController
) : View.OnClickListener {

  private val context = button.context

  private val modes = cameraController.getSupportedFlashModes2()

  private val hasModes = modes.isNotEmpty()

  private val iconSize = context.resources.getDimensionPixelSize(
    R.dimen.fw_camera_preview_overlay_control_drawable_size
  )

  /**
   * The tint is fixed at construction. With no reported flash modes it uses the secondary color,
   * and onClick then ignores every click.
   */
  private val iconColor =
    if (hasModes)
      ThemeColors.primaryIconColor(context)
    else
      ThemeColors.secondaryColor(context)

  private var currentMode: FlashMode? = null

  private var clickEnabled: Boolean = true

  init {
    setMode(initialFlashMode)
  }

  private fun createIcon(
    icon: IIcon,
    size: Int,
    @ColorInt color: Int
  ): Drawable =
    IconicsDrawable(
      context,
      icon
    ).sizePx(
      size
    ).color(
      color
    ).respectFontBounds(true)

  private fun setMode(mode: FlashMode?) {
    currentMode = mode
    button.setImageDrawable(
      createIcon(
        mode.icon(),
        iconSize,
        iconColor
      )
    )

    if (mode == null) {
      cameraController.startPreview()
    } else {
      cameraController.setFlashMode(mode)
    }
  }

  fun disable() {
    clickEnabled = false
  }

  fun removeListener() {
    button.setOnClickListener(
      null
    )
  }

  fun enable() {
    clickEnabled = true
  }

  override fun onClick(v: View) {

    if (hasModes && clickEnabled) {
      setMode(
        currentMode.let {
          if (it == null) {
            modes.first()
          } else {
            // For modes [AUTO, ON] the cycle runs null, AUTO, ON, null. A current mode missing
            // from the list gives index -1, so the next mode is modes[0].
            modes.indexOf(it).let { i ->
              if (i == modes.lastIndex) {
                null
              } else {
                modes[i + 1]
              }
            }
          }
        }
      )
    }
  }

  companion object {

    private fun FlashMode?.icon(): IIcon =
      when (this) {
        null -> GoogleMaterial.Icon.gmd_flash_off
        FlashMode.ON -> GoogleMaterial.Icon.gmd_flash_on
        FlashMode.AUTO -> GoogleMaterial.Icon.gmd_flash_auto
      }

    fun attach(
      imageView: ImageView,
      initialFlashMode: FlashMode?,
      cameraController: CameraController
    ): FlashToggleButton =
        FlashToggleButton(
          imageView,
          initialFlashMode,
          cameraController
        ).also {
          imageView.setOnClickListener(it)
        }
  }

}
