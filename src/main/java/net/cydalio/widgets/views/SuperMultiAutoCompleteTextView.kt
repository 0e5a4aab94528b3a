/*
 * An auto-complete field that works only on the text before the cursor. Filtering and the
 * threshold check both look at the text up to selectionEnd. Picking a suggestion replaces that
 * prefix from where the suggestion is found, and adds autoCompleteSuffix, which defaults to one
 * space.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.AutoCompleteTextView
import android.widget.Filter
import net.cydalio.widgets.lib.indexOfIgnoreCase

class SuperMultiAutoCompleteTextView(context: Context, attrs: AttributeSet) : AutoCompleteTextView(context, attrs) {

    private var autoCompleteSuffix: String = " "

    override fun enoughToFilter(): Boolean = selectionEnd >= threshold

    override fun getAccessibilityClassName(): CharSequence {
        return SuperMultiAutoCompleteTextView::class.java.canonicalName!!
    }

    fun getAutoCompleteSuffix() = this.autoCompleteSuffix

    override fun performFiltering(text: CharSequence?, keyCode: Int) {
        filter?.filter(text?.subSequence(0, selectionEnd), this)
    }

    override fun replaceText(text: CharSequence) {
        clearComposingText()
        val tokenText = TextUtils.substring(this.text, 0, selectionEnd)!!

        val start = tokenText.indexOfIgnoreCase(text).let {
            // When the suggestion is not found (-1), start is set to the cursor position, so the
            // suggestion is inserted there rather than replacing text.
            if (it < 0) tokenText.length else it
        }
        val completePrefix = text.toString() + autoCompleteSuffix
        this.text.replace(start, tokenText.length, completePrefix)
    }

    fun setAutoCompleteSuffix(suffix: String) {
        this.autoCompleteSuffix = suffix
    }
}
