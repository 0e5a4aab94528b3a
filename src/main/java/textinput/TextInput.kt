package textinput

import android.widget.EditText

/**
 * Puts the text in the field and places the cursor after its last character.
 */
fun setTextAndSelectEnd(editText: EditText, text: CharSequence?) {
    editText.setText(text)
    editText.setSelection(editText.text.length)
}
