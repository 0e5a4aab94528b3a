package binding

import android.widget.EditText
import android.widget.TextView

/**
 * Puts text into a field only when it differs from what the field shows, so the cursor and the
 * user's selection are not reset by an equal value; an edit field keeps its cursor at the end.
 */
object TextBinder {
    fun setText(view: TextView, text: CharSequence?) {
        val value = text ?: ""
        if (view.text.toString() != value.toString()) {
            view.text = value
            if (view is EditText) view.setSelection(view.text.length)
        }
    }

    fun bind(view: TextView, text: CharSequence?) = setText(view, text)

    fun bindText(view: TextView, text: CharSequence?) = setText(view, text)
}
