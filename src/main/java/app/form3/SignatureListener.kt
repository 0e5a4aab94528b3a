/*
 * Reacts to signature pad events for the dialog SignatureDialog builds. Ending a stroke enables
 * clear and sign, cancelling disables both, and completion hands the signature to the callback and
 * then closes the dialog.
 */
package app.form3

import androidx.appcompat.app.AlertDialog
import app.form.views.SignatureForm
import com.solvilix.t1autograph.T1Autograph
import com.solvilix.t1autograph.T1AutographListener
import com.solvilix.t1autograph.T1Signature

class SignatureListener(
    val form: SignatureForm,
    val callback: SignatureDialog.SignatureCallback,
    val dialog: AlertDialog
) : T1AutographListener {
    override fun onCancel(autograph: T1Autograph) {
        form.clearButton.isEnabled = false
        form.signButton.isEnabled = false
    }

    override fun onCompleteWithSignature(autograph: T1Autograph, signatureData: T1Signature) {
        callback.onSigned(signatureData)
        // The callback runs first, so it receives the signature while the dialog is still open.
        dialog.dismiss()
    }

    /**
     * pointCount is not checked, so any finished stroke enables both buttons.
     */
    override fun onLineEndWithSignaturePointCount(autograph: T1Autograph, pointCount: Int) {
        form.clearButton.isEnabled = true
        form.signButton.isEnabled = true
    }
}
