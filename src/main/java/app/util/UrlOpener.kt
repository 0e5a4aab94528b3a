package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.logger.Lumber

object UrlOpener {
    fun ensureHttpScheme(url: String): String {
        return if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            "https://$url"
        } else {
            url
        }
    }

    fun openUrl(
        activity: Activity,
        url: String,
        toastMessageOnNoApp: String? = null,
        toaster: Toaster? = null,
    ) {
        val launchBrowserIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url),
        )

        try {
            activity.startActivity(launchBrowserIntent)
        } catch (e: ActivityNotFoundException) {
            // A missing handler is logged, and the toast is shown only when both message and
            // toaster are given.
            Lumber.exception(e)
            if (toastMessageOnNoApp != null && toaster != null) {
                toaster.showShortMessage(toastMessageOnNoApp)
            }
        }
    }
}
