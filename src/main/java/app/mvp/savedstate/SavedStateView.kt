/*
 * Defines a view whose state can be saved to a Bundle and restored from one. Its callbacks default
 * to doing nothing.
 */
package app.mvp.savedstate

import android.os.Bundle
import mvp.View

interface SavedStateView : View {

  interface StateCallbacks {

    fun isFinishing(): Boolean = false

    fun onResume() {}

    fun onSaveState(bundle: Bundle) {}

    fun onRestoreState(savedState: Bundle) {}
  }

  val savedState: Bundle

  fun restoreState(savedState: Bundle)

}
