/*
 * Builds one info panel for a spherical camera flow and rebinds it for each state: capture
 * instructions, connect camera, connection failed, generic error and download progress. createView
 * inflates the layout and fills the lateinit view fields, so it must run before any show or hide
 * call and before the public buttons are read. Each state method loads its drawable and strings
 * and passes them to bindContent. bindContent sets the image, texts, body gravity and buttons,
 * then hides both progress bars. Connection and download progress are switched on separately,
 * after a state is bound.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import net.cydalio.app.R
import app.binding.SphericalCameraInfoBinding
import app.canvas.widgets.setHiddenKeepingSpace
import app.canvas.widgets.setVisible
import app.ui.viewext.DimensionUtils
import utils.TextViewUtils

class SphericalCameraInfoView: ViewFactory {

    private lateinit var context: Context
    private lateinit var imageView: ImageView
    private lateinit var downloadProgressBar: ProgressBar
    private lateinit var header: TextView
    private lateinit var body: TextView
    private lateinit var footer: TextView
    private lateinit var connectionProgressBar: ProgressBar
    private lateinit var buttonContainer: View
    /**
     * Public so callers can attach click handlers; reading either one before createView throws
     * because they are lateinit.
     */
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button

    /**
     * A null label hides the button; a non-null label sets its text and shows it.
     */
    private fun updateButtons(negativeText: String?, positiveText: String?) {
        if(negativeText == null) {
            negativeButton.setHiddenKeepingSpace(false)
        } else {
            negativeButton.text = negativeText
            negativeButton.setVisible()
        }
        if(positiveText == null) {
            positiveButton.setHiddenKeepingSpace(false)
        } else {
            positiveButton.text = positiveText
            positiveButton.setVisible()
        }
        // Derived from the button states set just above, so it must come after them; when neither
        // button is VISIBLE the whole row is GONE.
        buttonContainer.visibility = if(negativeButton.visibility == View.VISIBLE || positiveButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Shared by every state screen; a null drawable, footer or button label hides that view
     * instead of showing empty content.
     */
    private fun bindContent(drawable: Drawable?, headerText: String, bodyText: String, footerText: String?,
                            bodyGravity: Int, negativeText: String?, positiveText: String?) {
        if(drawable == null) {
            imageView.setHiddenKeepingSpace(false)
        } else {
            imageView.setVisible()
            imageView.setImageDrawable(drawable)
        }
        header.text = headerText
        TextViewUtils.setTextSafely(body, bodyText, false)
        body.gravity = bodyGravity
        if(footerText == null) {
            footer.setHiddenKeepingSpace(false)
        } else {
            footer.text = footerText
            footer.setVisible()
        }
        updateButtons(negativeText, positiveText)
        // Every rebind clears both progress bars, so switching state never leaves the previous
        // state's spinner showing; callers that want one must show it again afterwards.
        hideConnectionProgress()
        downloadProgressBar.setHiddenKeepingSpace(true)
    }

    fun hideConnectionProgress() {
        connectionProgressBar.setHiddenKeepingSpace(true)
    }

    fun showCaptureInstructions(photosCount: Int) {
        val photo = DimensionUtils.getDrawable(context, R.drawable.spherical_photo_take_photos)
        val header = DimensionUtils.getString(context, R.string.fw_360_capture)
        // Joins the steps text and the formatted count with a blank line between them; with
        // photosCount 3 the count string is formatted with 3. The count uses context.getString
        // because it needs a format argument.
        val cameraInfoBody = "${DimensionUtils.getString(context, R.string.fw_360_capture_steps)}\n\n${context.getString(R.string.fw_360_photo_downloading_count, photosCount)}"

        bindContent(
            drawable = photo, headerText = header,
            bodyText = cameraInfoBody, footerText = null, bodyGravity = Gravity.CENTER_HORIZONTAL,
            negativeText = null, positiveText = null)
    }

    /**
     * Same layout as the connect screen but without the footer, and with a retry label on the
     * positive button.
     */
    fun showConnectionFailed() {
        val photo = DimensionUtils.getDrawable(context, R.drawable.spherical_photo_connection_failed)
        val header = DimensionUtils.getString(context, R.string.fw_360_connection_failed)
        val body = DimensionUtils.getString(context, R.string.fw_360_connection_failed_steps)
        val negativeText = DimensionUtils.getString(context, R.string.fw_360_go_to_settings)
        val positiveText = DimensionUtils.getString(context, R.string.fw_try_again)

        bindContent(
            drawable = photo, headerText = header,
            bodyText = body, footerText = null, bodyGravity = Gravity.START,
            negativeText = negativeText, positiveText = positiveText)
    }

    /**
     * Not part of bindContent, and any later show call hides it again, so call this after the
     * state screen is bound.
     */
    fun showConnectionProgress() {
        connectionProgressBar.setVisible()
    }

    /**
     * The only state that sets a footer as well as both buttons.
     */
    fun showConnectCamera() {
        val photo = DimensionUtils.getDrawable(context, R.drawable.spherical_photo_connect_camera)
        val header = DimensionUtils.getString(context, R.string.fw_360_connect_camera)
        val body = DimensionUtils.getString(context, R.string.fw_360_connect_camera_steps)
        val footer = DimensionUtils.getString(context, R.string.fw_360_supported_cameras)
        val negativeText = DimensionUtils.getString(context, R.string.fw_360_go_to_settings)
        val positiveText = DimensionUtils.getString(context, R.string.fw_360_connect)

        bindContent(
            drawable = photo, headerText = header,
            bodyText = body, footerText = footer, bodyGravity = Gravity.START,
            negativeText = negativeText, positiveText = positiveText)
    }

    fun showGenericError() {
        val photo = DimensionUtils.getDrawable(context, R.drawable.spherical_photo_generic_error)
        val header = DimensionUtils.getString(context, R.string.fw_360_generic_error)
        val body = DimensionUtils.getString(context, R.string.fw_360_generic_error_description)

        bindContent(
            drawable = photo, headerText = header,
            bodyText = body, footerText = null, bodyGravity = Gravity.START,
            negativeText = null, positiveText = null)
    }

    fun showDownloadProgress(downloadCount: Int) {
        val downloadingText = DimensionUtils.getString(context, R.string.fw_360_photo_downloading)
        val downloadingTextCount = context.getString(R.string.fw_360_photo_downloading_count, downloadCount)
        bindContent(null, downloadingText,
            downloadingTextCount, null,
            Gravity.START, null, null)
        // Must follow bindContent, which hides this bar.
        downloadProgressBar.setVisible()
    }

    /**
     * Returns the root containerLayout; the binding itself is not kept, only the views read from
     * it.
     */
    override fun createView(context: Context): View {
        val view = SphericalCameraInfoBinding.inflate(LayoutInflater.from(context))
        this.context = context
        imageView = view.previewImage
        downloadProgressBar = view.downloadProgressBar
        header = view.headerText
        body = view.cameraInfoBody
        footer = view.footerText
        connectionProgressBar = view.connectionProgressBar
        buttonContainer = view.buttonsContainer.buttonsContainer
        positiveButton = view.buttonsContainer.positiveButton
        negativeButton = view.buttonsContainer.negativeButton
        return view.containerLayout
    }
}
