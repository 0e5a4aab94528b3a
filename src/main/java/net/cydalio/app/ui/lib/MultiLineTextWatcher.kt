package net.cydalio.app.ui.lib

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher for entries that may take several lines (one item a line): while the listener
 * disallows multi-line input, typed or pasted line breaks are removed. Every change is reported.
 */
class MultiLineTextWatcher(private val listener: Listener) : TextWatcher {

    interface Listener {
        fun isMultiLineAllowed(): Boolean
        fun onTextChanged(text: CharSequence)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        if (!listener.isMultiLineAllowed()) {
            // Removing a break re-enters this method; with no break left nothing more is edited.
            val index = editable.indexOf('\n')
            if (index >= 0) {
                editable.delete(index, index + 1)
                return
            }
        }
        listener.onTextChanged(editable)
    }

    companion object {
        /** One entry per non-blank line, trimmed. */
        fun splitLines(text: String): List<String> = text.split('\n').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
