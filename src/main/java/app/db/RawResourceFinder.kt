/*
 * Finds a raw resource id by name in the app package; getIdentifier returns 0 when none exists.
 */
package app.db

import net.cydalio.app.lib.AppContext

object RawResourceFinder {
    fun findRawResourceId(appContext: AppContext, fileName: String): Int {
        return appContext.appContext.resources.getIdentifier(
            fileName,
            "raw",
            appContext.appContext.packageName
        )
    }
}
