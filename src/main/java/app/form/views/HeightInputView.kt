/*
 * Builds the imperial length prompt with separate feet and inches fields and cancel and confirm
 * buttons, and stores each in a field that only this class can set. createView must run before any
 * field is read, and each call rebinds the fields to a freshly inflated view.
 */
package app.form.views

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.binding.ImperialLengthPromptBinding
import app.canvas.widgets.enableDecimalInput
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory

class HeightInputView : ViewFactory {
    internal lateinit var feet: EditText
        private set

    internal lateinit var inches: EditText
        private set

    internal lateinit var cancel: Button
        private set

    internal lateinit var confirm: Button
        private set

    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = ImperialLengthPromptBinding.inflate(inflater)
        val view = binding.root

        // Each field is stored as returned by enableDecimalInput, so the kept reference is
        // whatever that extension hands back.
        feet = binding.editTextFeet.enableDecimalInput()
        inches = binding.editTextInches.enableDecimalInput()
        // The colour list picks the first matching state: enabled gives primaryColor and not
        // enabled gives quaternaryColor, so the text changes colour while the button is disabled.
        cancel = binding.buttonCancel.apply {
            setTextColor(ColorStateList(
                    arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)),
                    intArrayOf(
                            UiColors.primaryColor, UiColors.quaternaryColor)
            ))
        }
        // Same enabled and disabled colour pair as cancel.
        confirm = binding.buttonConfirm.apply {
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
