/*
 * Builds ACTION_SEND intents for files, cached images or videos, email and plain text, and
 * launches each one through the system chooser. Every share goes through startChooser. Only
 * shareEmail passes a list of email activities to exclude, and that list is built only when the
 * remove-email-apps feature flag is on. startChooser checks the same flag again before it adds the
 * exclusion extra.
 */
package app.util

import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.CachedFileProvider
import net.cydalio.app.lib.MimeType
import net.cydalio.app.ui.models.FileInfo
import app.ui.FeatureFlags

object ShareHelper {

    /**
     * Resolves every activity that handles a mailto: SENDTO intent and returns the component names
     * of all of them except the four listed mail packages. It returns an empty list without
     * querying when the feature flag is off.
     */
    private fun getEmailComponentsToExclude(context: Context): List<ComponentName> {
        if (!FeatureFlags.getRemoveSharingEmailAppsFromDeepShare()) {
            return emptyList()
        }
        // Get all the components that respond to sending an email
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse("mailto:") }
        val packageManager = context.packageManager
        val emailAppsThatWeWouldPreferUnlessTheyWantToLogIn = packageManager
            .queryIntentActivities(emailIntent, 0)
            // The well-known email apps stay in the chooser; all other email apps get excluded.
            .filterNot {
                // The match is on the exact package name, so an activity from any package not in
                // this list ends up excluded.
                listOf(
                    "com.google.android.gm",
                    "com.microsoft.office.outlook",
                    "com.samsung.android.email.provider",
                    "com.yahoo.mobile.client.android.mail",
                )
                    .contains(it.activityInfo.packageName)
            }
        return emailAppsThatWeWouldPreferUnlessTheyWantToLogIn
            .map { it.activityInfo.let { activityInfo -> ComponentName(activityInfo.packageName, activityInfo.name) } }
    }

    /**
     * Wraps the intent in a chooser with no title. An empty exclusion list, or the flag being off,
     * leaves the chooser unfiltered.
     */
    private fun startChooser(
        context: Context,
        intent: Intent,
        componentsToExclude: List<ComponentName> = emptyList(),
    ) {
        val shareIntent = Intent.createChooser(intent, null).apply {
            if (componentsToExclude.isNotEmpty() &&
                FeatureFlags.getRemoveSharingEmailAppsFromDeepShare()
            ) {
                putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, componentsToExclude.toTypedArray())
            }
        }

        context.startActivity(shareIntent)
    }

    /**
     * Each optional argument that is null is left off the intent. A caller can therefore share a
     * bare file, or also fill in email recipients, subject and body for apps that read them.
     */
    fun shareFile(
        context: Context,
        contentUri: Uri,
        mimeType: MimeType,
        title: String? = null,
        toEmailAddresses: Array<String>? = null,
        emailSubject: String? = null,
        emailBody: String? = null,
    ) {
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_STREAM, contentUri)
            type = mimeType.value
            if (title != null) {
                putExtra(Intent.EXTRA_TITLE, title)
            }
            // The URI is also placed in ClipData because the read-grant flag applies to URIs
            // carried in the intent's data and ClipData, which lets the chosen app open the file.
            clipData = ClipData.newUri(context.contentResolver, null, contentUri)
            if (toEmailAddresses != null) {
                putExtra(Intent.EXTRA_EMAIL, toEmailAddresses)
            }
            if (emailSubject != null) {
                putExtra(Intent.EXTRA_SUBJECT, emailSubject)
            }
            if (emailBody != null) {
                putExtra(Intent.EXTRA_TEXT, emailBody)
            }
            // Assigning flags replaces any flags set earlier instead of adding to them.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }.let { shareIntent ->
            startChooser(context, shareIntent)
        }
    }

    /**
     * Finds the cached copy by the file name that CacheKeys derives from the URL and shares the
     * URI that CachedFileProvider builds for it. Photos and photo spheres go out as JPEG and
     * videos with the video type; an UNKNOWN type shares nothing.
     */
    fun shareImage(
        context: Context,
        fullImageUrl: String,
        mediaType: FileInfo.Type,
        cacheDirectory: CacheDirectory,
    ) {
        val imageCacheKey = CacheKeys.buildUrlFileName(fullImageUrl)
        val imageUri = CachedFileProvider.buildUri(imageCacheKey, cacheDirectory, true)
        val mimeType = when (mediaType) {
            FileInfo.Type.PHOTO, FileInfo.Type.PHOTO_SPHERE -> MimeType.ImageJpeg
            FileInfo.Type.VIDEO -> MimeType.Video
            FileInfo.Type.UNKNOWN -> null
        }
        mimeType?.let {
            shareFile(context, imageUri, it)
        }
    }

    /**
     * Uses the plain-text type and sends the subject as both title and subject. The plain body
     * goes in EXTRA_TEXT and the HTML body in EXTRA_HTML_TEXT. This is the only share that hands
     * the email exclusion list to the chooser.
     */
    fun shareEmail(
        context: Context,
        toEmailAddressArray: Array<String>,
        subject: CharSequence?,
        plainTextBody: CharSequence?,
        htmlFormattedBody: CharSequence?
    ) {
        Intent().apply {
            action = Intent.ACTION_SEND
            type = MimeType.TextPlain.value
            if (plainTextBody != null) {
                putExtra(Intent.EXTRA_TEXT, plainTextBody)
            }
            putExtra(Intent.EXTRA_EMAIL, toEmailAddressArray)
            if (subject != null) {
                putExtra(Intent.EXTRA_TITLE, subject)
                putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (htmlFormattedBody != null) {
                putExtra(Intent.EXTRA_HTML_TEXT, htmlFormattedBody)
            }
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }.let { sharingIntent ->
            startChooser(context, sharingIntent, getEmailComponentsToExclude(context))
        }
    }

    /**
     * Both title and text are required, and email apps are never excluded on this path.
     */
    fun shareText(
        context: Context,
        title: String,
        text: String,
    ) {
        Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = MimeType.TextPlain.value
            putExtra(Intent.EXTRA_TITLE, title)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }.let { intent ->
            startChooser(context, intent)
        }
    }
}
