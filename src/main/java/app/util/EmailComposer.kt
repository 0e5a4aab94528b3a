/*
 * Builds support and sharing messages: a text block with app version, device model and SDK level,
 * an email intent limited to mailto handlers, and a PDF share sheet. sendSupportEmail reports
 * failure through the Toaster when no app can take the intent, while sharePdf always launches a
 * chooser.
 */
package app.util

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.ShareCompat
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Toaster

object EmailComposer {
    private fun buildDeviceModel(context: Context): String {
        return context.getString(R.string.fw_model) + ": " + Build.MANUFACTURER + " " + Build.MODEL
    }

    private fun buildAppVersion(context: Context): String? {
        val version = AppVersion.getVersionName(context, null)
        return when {
            version.isNullOrBlank() -> null
            else -> context.getString(R.string.fw_cydalio) +
                " " +
                context.getString(R.string.fw_version) + ": " + version
        }
    }

    private fun buildSdkVersion(context: Context): String {
        return context.getString(R.string.fw_sdk_version) + ": " + Build.VERSION.SDK_INT
    }

    fun buildSupportInfo(context: Context): String {
        // The three leading newlines put the device details below an empty area at the top of the
        // body.
        val initialText = StringBuilder().append("\n\n\n")
        // The version line is skipped when the version name is null or blank, for example when the
        // package lookup failed.
        buildAppVersion(context)?.let { version -> initialText.append(version).append("\n") }

        return initialText.append(buildDeviceModel(context)).append("\n")
            .append(buildSdkVersion(context)).toString()
    }

    fun sendSupportEmail(
        activity: Activity,
        toEmailAddressArray: Array<String> = emptyArray(),
        subject: CharSequence? = null,
        body: CharSequence? = null,
        attachments: Uri? = null,
        toaster: Toaster
    ) {
        val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
        // As the selector, this mailto intent decides which apps can resolve the send.
        emailSelectorIntent.data = Uri.parse("mailto:")

        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.selector = emailSelectorIntent
        // Assigning flags replaces any earlier ones; the read grant lets the receiving app open
        // the attachment.
        emailIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachments)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmailAddressArray)
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (body != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, body)
        }
        emailIntent.data = Uri.parse("mailto:") // only email apps should handle this
        attachments?.let {
            // ClipData carries the attachment URI so the read grant covers it; the subject doubles
            // as the clip label.
            emailIntent.clipData = ClipData.newUri(activity.getContentResolver(), subject, it)
        }
        // Without a resolving activity, startActivity would throw ActivityNotFoundException, so
        // the toast is shown instead.
        if (emailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(emailIntent)
        } else {
            toaster.showShortMessageById(R.string.fw_unable_to_send_email)
        }
    }

    fun sharePdf(
        activity: Activity,
        toEmailAddressArray: Array<String> = emptyArray(),
        subject: CharSequence? = null,
        body: CharSequence? = null,
        attachments: Uri? = null
    ) {
        val builder = ShareCompat.IntentBuilder.from(activity)
        builder.setType("application/pdf")
        builder.setEmailTo(toEmailAddressArray)
        if (subject != null) {
            builder.setSubject(subject.toString())
        }
        if (body != null) {
            builder.setText(body)
        }
        if (attachments != null) {
            builder.setStream(attachments)
        }
        val shareIntent: Intent = builder.getIntent()
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Request code 123 comes back in the activity's onActivityResult.
        activity.startActivityForResult(
            Intent.createChooser(shareIntent, activity.getText(R.string.fw_send)),
            123
        )
    }
}
