/*
 * Shows a themed dialog that asks whether to sign as the default signer or as someone else. Its
 * layout comes from SignFormAsBinding, and its handle is returned from inside binding.run. Each
 * choice runs its lambda and then dismisses the dialog.
 */
package app.form3

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.binding.SignFormAsBinding
import app.dialog3.DialogHandle
import app.dialog2.DialogViewFactory
import app.dialog2.wrapController
import net.cydalio.app.R

object SignerChooserDialog {
    fun createDialog(
        context: Context,
        defaultSignerName: String,
        onSignAsOwner: () -> Unit,
        onSignAsOther: () -> Unit
    ): DialogHandle {
        val binding = SignFormAsBinding.inflate(LayoutInflater.from(context))
        binding.run {
            val dialog = AlertDialog
                .Builder(context, with(DialogViewFactory) { context.getSignatureDialogTheme() })
                .setTitle(R.string.fw_sign_form_as)
                .setView(root)
                .create()

            // The owner option shows the default signer's name as its text.
            signAsDeviceOwnerText.text = defaultSignerName
            // The lambda runs before dismiss, so it acts while the dialog is still showing.
            signAsDeviceOwnerText.setOnClickListener {
                onSignAsOwner.invoke()
                dialog.dismiss()
            }
            signAsSomeoneElseText.setOnClickListener {
                onSignAsOther.invoke()
                dialog.dismiss()
            }

            return dialog.wrapController()
        }
    }
}
