/*
 * Shows a dialog for capturing a signature. A T1Autograph pad is attached to the SignatureForm's
 * autograph view; the form's buttons drive the pad, and SignatureListener reacts to the pad's
 * events. The dialog ignores taps outside it. Its handle comes from wrapController.
 */
package app.form3

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.dialog3.DialogHandle
import app.dialog2.DialogViewFactory
import app.dialog2.wrapController
import app.form.views.SignatureForm
import app.ui.viewext.ThemeColors
import com.solvilix.t1autograph.T1Autograph
import com.solvilix.t1autograph.T1Signature
import net.cydalio.app.R

object SignatureDialog {
    interface SignatureCallback {
        fun onSigned(signatureData: T1Signature)
    }

    fun showSignatureDialog(
        activity: AppCompatActivity,
        signerName: String,
        callback: SignatureCallback
    ): DialogHandle {
        val form = SignatureForm()
        val formView = form.createView(activity)

        val autograph = T1Autograph(activity)
        autograph.autographInView(form.autographView)
        autograph.setLicenseCode("YOUR_T1_AUTOGRAPH_LICENSE_CODE")
        autograph.setStrokeColor(ThemeColors.signatureStrokeColor(activity))
        autograph.setClipSignatureToBounds(true)

        val dialog = AlertDialog
            .Builder(activity, with(DialogViewFactory) { activity.getSignatureDialogTheme() })
            .setView(formView)
            .create()

        form.signingAs.text = activity.getString(R.string.fw_signing_as_with_value, signerName)
        dialog.setCanceledOnTouchOutside(false)

        // Both stay disabled until SignatureListener sees a finished stroke.
        form.clearButton.isEnabled = false
        form.signButton.isEnabled = false

        // Sign asks the pad to finish, and SignatureListener.onCompleteWithSignature then reports
        // the signature and dismisses. Clear calls cancel, and SignatureListener.onCancel is where
        // both buttons are disabled again.
        form.signButton.setOnClickListener { autograph.done() }
        form.cancelButton.setOnClickListener { dialog.cancel() }
        form.clearButton.setOnClickListener { autograph.cancel() }

        // Set autograph listener after our onClick listeners.
        autograph.listener = SignatureListener(form, callback, dialog)

        // Set at show time rather than earlier, because the view has no measured width before it
        // is attached. For example, a width of 1200 px gives a scale of 0.5, and 300 px gives 2.0.
        dialog.setOnShowListener {
            // Scale the exported signature to a width of 600 px.
            autograph.exportScale = 600f / form.autographView.width
        }

        return dialog.wrapController()
    }
}
