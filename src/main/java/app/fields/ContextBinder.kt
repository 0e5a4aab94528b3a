package app.fields

import android.content.Context

/**
 * Allows a class to get a reference to the [Context].
 */
interface ContextBinder {
  /**
   * Implementations receive the Context here instead of through their constructor.
   */
  fun bind(context: Context)
}
