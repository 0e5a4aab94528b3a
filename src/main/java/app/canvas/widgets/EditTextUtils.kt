/*
 * Extension helpers for EditText that insert text at the cursor, write a float with one decimal in
 * the context's primary locale, and limit typing to digits plus that locale's decimal separator.
 */
package app.canvas.widgets

import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.widget.EditText
import app.ui.SeparatorInputFilter
import app.ui.getPrimaryLocale
import java.text.DecimalFormatSymbols

fun EditText.insertText(text: CharSequence) {
    val selectStart = selectionStart
    // A cursor at the very end (index equal to length) or no selection (-1) falls to append, so
    // the text lands at the end.
    if (selectStart >= 0 && selectStart < this.text.length) {
        this.text.insert(selectStart, text)
    } else {
        this.text.append(text)
    }
}

fun EditText.setDecimalText(value: Float) {
    setText(String.format(context.getPrimaryLocale(), "%.1f", value))
    // Puts the cursor after the last character, e.g. after "2,5" for 2.5 in a locale that uses a
    // comma.
    setSelection(text.length)
}

fun EditText.enableDecimalInput(): EditText {
    val decimalSeparator = DecimalFormatSymbols.getInstance(context.getPrimaryLocale()).decimalSeparator
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    keyListener = DigitsKeyListener.getInstance("1234567890$decimalSeparator")
    // Replaces any filters already set on the field with this single separator filter.
    this.filters = arrayOf<InputFilter>(SeparatorInputFilter(decimalSeparator))
    return this
}
