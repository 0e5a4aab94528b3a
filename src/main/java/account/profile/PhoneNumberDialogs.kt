/*
 * Builds an alert dialog that asks for a phone number through a country code picker bound to a
 * text field, and reports the outcome to a PhoneNumberCallback. createPhoneDialog inflates the
 * prompt layout and wraps the AlertDialog in a DialogHandle that runs onGone on dismiss and
 * reports onDismissed on cancel. It then hands the layout to TextInputDialog, whose confirm and
 * cancel callbacks call the PhoneNumberCallback and then dismiss the handle.
 */
package account.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.canvas.widgets.setVisible
import app.dialog3.DialogHandle
import app.dialog.input.TextInputDialog
import app.dialog2.runOnCancel
import app.dialog2.runOnDismiss
import app.dialog2.withAdjustPan
import app.dialog2.wrapController
import app.ui.viewext.ViewUtils
import app.util.joinDialCodeAndPhone
import com.hbb20.CountryCodePicker
import net.cydalio.app.R

object PhoneNumberDialogs {

    fun createPhoneDialog(context: Context,
                          inputTextHint: String,
                          inputTextValue: String? = null,
                          bigHint: Boolean = false,
                          inputTextFlags: List<Int> = emptyList(),
                          inputMinTextLength: Int = 0,
                          inputMaxTextLength: Int = 0,
                          onGone: Runnable? = null,
                          callback: PhoneNumberCallback): DialogHandle {

        val view = LayoutInflater.from(context).inflate(R.layout.fw_phone_dialog_prompt, null, false)
        val originalDialog = AlertDialog.Builder(context).setView(view).create()
        val wrappedHandle = originalDialog.withAdjustPan().wrapController().runOnDismiss(onGone).runOnCancel {
            notifyDismissed(callback)
        }
        ViewUtils.requireView(view, R.id.buttons_container).setVisible()
        val phoneInputView  = ViewUtils.requireView(view, R.id.ccp) as CountryCodePicker
        val textInput = ViewUtils.requireView(view, R.id.text_input) as EditText
        // Registering must come before setFullNumber, so that the picker can put the local part of
        // the full number into this field and select the matching country.
        phoneInputView.registerCarrierNumberEditText(textInput)
        if (inputTextValue != null) {        
            phoneInputView.setFullNumber(inputTextValue)
        }
        // Read after setFullNumber, so a prefilled value gives only the local part here and not
        // the dial code.
        val number = textInput.text.toString()
        TextInputDialog(
            view as ViewGroup,
            number,
            inputTextFlags,
            bigHint,
            inputTextHint,
            inputMinTextLength,
            inputMaxTextLength,
            object : TextInputDialog.TextInputCallback {
                override fun onCancel() {
                    callback.onDismissed()
                    wrappedHandle.dismiss()
                }


                override fun onConfirm(text: String) {                
                    // The confirmed text is only the local number, so the picker's selected dial
                    // code is joined to it before it is reported.
                    callback.onTextEntered(phoneInputView.joinDialCodeAndPhone(text))
                    wrappedHandle.dismiss()
                }
            })

        return wrappedHandle
    }

    private fun notifyDismissed(callback: PhoneNumberCallback) {
        callback.onDismissed()
    }

    interface PhoneNumberCallback {

        /**
         * When called, the user entered a number into the dialog.
         *
         * @param text the number entered in the dialog
         */
        fun onTextEntered(text: String)

        /**
         * When called, the user cancelled the dialog
         */
        fun onDismissed()
    }
}
