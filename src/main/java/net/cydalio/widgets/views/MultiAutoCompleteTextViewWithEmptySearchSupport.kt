/*
 * An autocomplete field that, when showSuggestionsWhenSearchIsEmpty is set, reports enough text to
 * filter at any length, even empty. Otherwise it keeps the standard threshold check.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.widget.MultiAutoCompleteTextView

class MultiAutoCompleteTextViewWithEmptySearchSupport(
        context: Context,
        attrs: AttributeSet)
    : MultiAutoCompleteTextView(context, attrs) {

  var showSuggestionsWhenSearchIsEmpty = false

  override fun enoughToFilter(): Boolean {
    if (showSuggestionsWhenSearchIsEmpty) {
      return true
    }
    return super.enoughToFilter()
  }
}
