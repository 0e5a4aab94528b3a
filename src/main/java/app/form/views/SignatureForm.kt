/*
 * Inflates the signature prompt layout and keeps references to its prompt text, drawing canvas and
 * buttons for callers to wire up. createView must run before any lateinit property is read, or the
 * read throws UninitializedPropertyAccessException. On landscape phones the prompt is capped at
 * three lines and the canvas gets a flatter aspect ratio through a ConstraintSet built from the
 * inflated layout. Buttons lose their background and get text colors that depend on their enabled
 * state.
 */
package app.form.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.binding.SignaturePromptBinding
import app.ui.DeviceCheck
import app.ui.viewext.colorGray2
import com.solvilix.t1autograph.T1CanvasView
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory

class SignatureForm : ViewFactory {

    lateinit var signingAs: TextView
        private set
    lateinit var autographView: T1CanvasView
        private set
    lateinit var cancelButton: Button
        private set
    lateinit var clearButton: Button
        private set
    lateinit var signButton: Button
        private set

    /**
     * Reads the resources configuration at call time, so the result reflects the orientation only
     * when this method runs.
     */
    private fun Context.isLandscapePhone(): Boolean {
        val configuration = resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceCheck.isTablet(this)
    }

    /**
     * Works on signatureView's id rather than on the receiver; createView passes the same canvas
     * for both.
     */
    private fun T1CanvasView.updateSignatureRatio(
        formLayout: ConstraintLayout,
        signatureView: T1CanvasView
    ) {
        // H means the height is derived from the width: with "H,5:2" a 500px-wide canvas is 200px
        // tall, and with "H,5:1.35" it is 135px tall.
        val ratio =
            if (context.isLandscapePhone()) SIGNATURE_RATIO_LANDSCAPE else SIGNATURE_RATIO_PORTRAIT
        // Cloning copies formLayout's current constraints, so the canvas keeps its other
        // constraints and only its ratio changes.
        ConstraintSet()
            .apply {
                clone(formLayout)
                setDimensionRatio(signatureView.id, ratio)
            }
            .applyTo(formLayout)
    }

    /**
     * State lists match in order: the first entry gives enabled buttons the primary color, and the
     * empty set matches every other state, so disabled buttons show gray.
     */
    private fun Button.styleButton() {
        background = null
        setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(UiColors.primaryColor, context.colorGray2())
            )
        )
    }

    override fun createView(context: Context): View {
        return SignaturePromptBinding
            .inflate(LayoutInflater.from(context))
            .apply {
                signingAs = signingAsText
                // Only landscape phones truncate the prompt, ending it with an ellipsis after
                // three lines; elsewhere the layout's own settings apply.
                if (context.isLandscapePhone()) {
                    signingAs.run {
                        ellipsize = TextUtils.TruncateAt.END
                        maxLines = SIGNING_PROMPT_MAX_LINES
                    }
                }
                signatureCanvas.updateSignatureRatio(formLayout, signatureCanvas)
                autographView = signatureCanvas
                // The this@SignatureForm qualifier is needed because inside apply the binding's
                // properties of the same name shadow the class properties.
                this@SignatureForm.clearButton = clearButton.apply { styleButton() }
                this@SignatureForm.cancelButton = cancelButton.apply { styleButton() }
                this@SignatureForm.signButton = signButton.apply { styleButton() }
            }
            .root
    }

    private companion object {
        private const val SIGNING_PROMPT_MAX_LINES = 3

        // Landscape phones use a shorter height ratio for the signature canvas
        private const val SIGNATURE_RATIO_LANDSCAPE = "H,5:1.35"
        private const val SIGNATURE_RATIO_PORTRAIT = "H,5:2"
    }
}
