/*
 * A strip that offers two fixed suggestions, "@" and "#", inflated from a layout into this
 * LinearLayout and hidden at first. Tapping either one passes its symbol to every registered
 * listener, in the order they were added. Callers decide when to call show and hide.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.cydalio.customViews.R

class KeyboardSuggestionsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private val listeners = ArrayList<SuggestionListener>()

  init {
    LayoutInflater.from(context)
        .inflate(R.layout.keyboard_suggestion_view, this, true)
    findViewById<TextView>(R.id.suggestion_at).apply {
      text = "@"
      setOnClickListener {
        notifyListeners("@")
      }
    }
    findViewById<TextView>(R.id.suggestion_hash).apply {
      text = "#"
      setOnClickListener {
        notifyListeners("#")
      }
    }

    hide()
  }

  interface SuggestionListener {
    fun onSuggestionSelected(suggestion: String)
  }

  fun addListener(listener: SuggestionListener) {
    // A listener already present by equality is not added twice, so it is notified only once per
    // tap.
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  // Visibility

  fun hide() {
    visibility = View.GONE
  }

  fun show() {
    visibility = View.VISIBLE
  }

  // Notification

  private fun notifyListeners(suggestion: String) {
    listeners.forEach {
      it.onSuggestionSelected(suggestion)
    }
  }
}
