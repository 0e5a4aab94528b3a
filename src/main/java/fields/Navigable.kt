package fields

import android.content.Context

/** A shown item that can open a navigation to its location. */
interface Navigable {
    fun navigate(context: Context)
}
