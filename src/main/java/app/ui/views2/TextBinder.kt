package app.ui.views2

import android.widget.EditText

/**
 * The index equals the text length, so empty or null text leaves the cursor at 0.
 */
fun EditText.moveCursorToEnd() {
    setSelection(text.length)
}

/**
 * Sets the given text and moves the cursor to the end of the text.
 */
fun EditText.setTextAndMoveCursorToEnd(text: String?) {
    setText(text)
    moveCursorToEnd()
}
