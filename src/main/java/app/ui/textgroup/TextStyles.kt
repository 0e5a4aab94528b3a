package app.ui.textgroup

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.ui.viewext.ThemeColors

/**
 * Title, description and edit-field styles of the text groups, under the names their callers use;
 * built on the ButtonStyles extensions.
 */
object TextStyles {
    fun TextView.styleTitle() = with(ButtonStyles) { styleBody() }

    fun TextView.styleDescription(isInlined: Boolean) = with(ButtonStyles) { styleValue(isInlined) }

    fun EditText.styleEditText(isInlined: Boolean) = with(ButtonStyles) { styleEdit(isInlined) }

    fun subtitleColor(context: Context): Int = ThemeColors.secondaryColor(context)
}
