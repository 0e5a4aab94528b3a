/*
 * Builds the metric length prompt with one meters field plus cancel and confirm buttons. The
 * fields are assigned only in createView and stay unset until it runs, and each call rebinds them
 * to a freshly inflated view.
 */
package app.form.views

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.binding.MetricLengthPromptBinding
import app.canvas.widgets.enableDecimalInput
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory

class MetersInputView : ViewFactory {
    internal lateinit var meters: EditText
        private set

    internal lateinit var cancel: Button
        private set

    internal lateinit var confirm: Button
        private set

    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = MetricLengthPromptBinding.inflate(inflater)
        val view = binding.root

        meters = binding.editTextMeters.enableDecimalInput()
        // cancel keeps the text colour from the layout; only confirm gets the state-based colour
        // list.
        cancel = binding.buttonCancel
        confirm = binding.buttonNext.apply {
            // Enabled maps to primaryColor, and the negated state, meaning not enabled, maps to
            // quaternaryColor.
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
