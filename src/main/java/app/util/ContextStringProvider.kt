/*
 * Serves StringResources lookups, plain or formatted with arguments, from the given Android
 * Context.
 */
package app.util

import android.content.Context

class ContextStringProvider(private val appContext: Context) : StringResources {
  override fun getString(resourceId: Int): String = appContext.getString(resourceId)
  override fun getFormattedString(resourceId: Int, vararg args: Any?): String = appContext.getString(resourceId, *args)
}
