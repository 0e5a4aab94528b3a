/*
 * Reads this app's own package info to report its version code or name, returning the caller's
 * fallback when the lookup fails.
 */
package app.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import net.cydalio.logger.Lumber

object AppVersion {
    /**
     * A missing package is logged and turned into null, which both getters then map to their
     * fallback.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Lumber.logger.logThrowable(e)
            return null
        }
    }

    fun getVersionCode(context: Context, fallbackVersionCode: Int): Int =
        getPackageInfo(context)?.versionCode ?: fallbackVersionCode

    fun getVersionName(context: Context, fallbackVersionName: String?): String? =
        getPackageInfo(context)?.versionName ?: fallbackVersionName
}
