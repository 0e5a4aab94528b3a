/*
 * Builds the sign-as-someone-else prompt from its view binding and keeps the name field and both
 * buttons for the caller. The lateinit fields are set only inside createView, so reading one
 * before it runs throws, and each call rebinds them to the newly inflated view.
 */
package app.form.views

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.binding.SignAsSomeoneElsePromptBinding
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory

public class AddSignatureView : ViewFactory {
    internal lateinit var cancel: Button
        private set

    internal lateinit var name: EditText
        private set

    internal lateinit var next: Button
        private set


    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = SignAsSomeoneElsePromptBinding.inflate(inflater)
        val view = binding.root

        name = binding.signatureTextField
        cancel = binding.cancelButton
        next = binding.nextButton.apply {
            // States are matched in order: an enabled button gets primaryColor, and a disabled one
            // gets quaternaryColor, because the minus sign means the state is absent.
            setTextColor(ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)),
                    intArrayOf(
                            UiColors.primaryColor, UiColors.quaternaryColor)
            ))
        }
        return view
    }
}
