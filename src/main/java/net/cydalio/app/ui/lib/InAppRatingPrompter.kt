/*
 * Decides whether to show a rating prompt, then runs its chain of dialogs. maybeShow builds a
 * prompter only when the config flag is on. maybeShowPrompt then needs all six checks to pass
 * together: US or Canada region, 14 days since first login, over 100 launches, no prompt within
 * 120 days, over 5 launches of this version, and a network connection. The first dialog asks
 * whether the user loves the app. Yes leads to a rating dialog that opens the store, and no leads
 * to a feedback dialog that composes an email. AppRatingStore supplies the counters and times and
 * records each prompt, and dialogs reach the screen only through the weakly held callback.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.os.ConfigurationCompat
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import app.dialog3.DialogHandle
import app.dialog2.createController
import app.config.AppConfigManager
import app.sync2.NetworkInformation
import app.util.EmailComposer
import net.cydalio.app.R
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AppStoreLauncher
import net.cydalio.app.lib.TimeSource
import net.cydalio.logger.Lumber
import org.joda.time.DateTimeZone

/**
 * Asks users in the US and Canada whether they like the app, then offers to rate it
 * or to send feedback by email.
 *
 * The callback is held weakly so that no Activity is retained.
 */
class InAppRatingPrompter private constructor(
    private val callbackWr: WeakReference<RatingCallback>,
    private val context: Context,
    private val inAppRatingSharedPrefs: AppRatingStore,
    private val networkInformation: NetworkInformation,
    private val analytics: AnalyticsTracker2,
    private val clock: TimeSource,
    private val toaster: Toaster
) {

    companion object {
        /**
         * This is the only way to create a prompter, since the constructor is private; when
         * isAlwaysEnabled() is false, nothing is built or shown.
         */
        fun maybeShow(
            callbackWr: WeakReference<RatingCallback>,
            context: Context,
            inAppRatingSharedPrefs: AppRatingStore,
            appConfigManager: AppConfigManager,
            networkInformation: NetworkInformation,
            analytics: AnalyticsTracker2,
            clock: TimeSource,
            toaster: Toaster
        ) {

            if (appConfigManager.isAlwaysEnabled()) {

                val intercept = InAppRatingPrompter(
                    callbackWr = callbackWr,
                    context = context,
                    inAppRatingSharedPrefs = inAppRatingSharedPrefs,
                    clock = clock,
                    analytics = analytics,
                    networkInformation = networkInformation,
                    toaster = toaster
                )

                intercept.maybeShowPrompt()
            }
        }

        // Time zone ids of the US and Canada
        private val usAndCanadaTimeZoneIds: HashSet<String> = hashSetOf(
            "America/Vancouver",
            "America/Edmonton",
            "America/Dawson_Creek",
            "America/Regina",
            "America/Winnipeg",
            "America/Atikokan",
            "America/Montreal",
            "America/Toronto",
            "America/Blanc_Sablon",
            "America/Halifax",
            "America/St_Johns",
            "America/Los_Angeles",
            "America/Denver",
            "America/Adak",
            "America/Honolulu",
            "America/Phoenix",
            "America/New_York",
            "America/Chicago"
        )
    }

    interface RatingCallback {
        /**
         * This may be null, and then both the email path and the store path return early.
         */
        val hostActivity: Activity?

        fun showDialog(dialog: DialogHandle)
    }

    /**
     * Wraps an AlertDialog.Builder into a DialogHandle; setCancelable(false) means back or an
     * outside tap cannot close it, so only the two buttons end it.
     */
    private fun buildDialog(
        onPositiveButtonClicked: (DialogInterface) -> Unit,
        onNegativeButtonClicked: (DialogInterface) -> Unit,
        title: SpannableString,
        content: String?,
        context: Context,
        positiveButtonText: String,
        negativeButtonText: String
    ): DialogHandle {
        val ab = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText) { dialog, which -> onPositiveButtonClicked(dialog) }
            .setNegativeButton(negativeButtonText) { dialog, which -> onNegativeButtonClicked(dialog) }

        return createController(ab)
    }

    private fun hasEnoughLaunches(): Boolean {
        // The count must be strictly more than 100, so the 101st launch is the first that passes.
        return inAppRatingSharedPrefs.applicationLaunchCount > 100
    }

    private fun isLastPromptDue(): Boolean {
        val lastShownTime = inAppRatingSharedPrefs.lastShownDateMillis
        // -1 marks a prompt never shown. Otherwise toDays truncates, so 120 days and 23 hours
        // gives 120 and fails, while 121 days passes.
        return lastShownTime == -1L ||
            TimeUnit.MILLISECONDS.toDays(clock.currentMillis() - lastShownTime) > 120
    }

    private fun isSnoozeWindowPassed(): Boolean {
        val firstTime = inAppRatingSharedPrefs.firstLoginDateMillis
        val appIntroductionTimeframeEnded = TimeUnit.MILLISECONDS.toMinutes(
            clock.currentMillis() - firstTime) > (60 * 24 * 14)
        return appIntroductionTimeframeEnded
    }

    private fun hasEnoughSessions(): Boolean {
        // Counts launches of the current version only and needs at least 6.
        return inAppRatingSharedPrefs.launchCountForVersion > 5
    }

    private fun isUsOrCanadaUser(): Boolean {
        val systemConfig = Resources.getSystem().configuration
        val localeList = ConfigurationCompat.getLocales(systemConfig)
        val firstLocale = if (!localeList.isEmpty) localeList[0] else null
        val localeCountryCode = firstLocale?.getCountry()
        // Only the first system locale counts: en_US or fr_CA match, while en_GB fails even with a
        // US time zone.
        val localeMatch = (!localeList.isEmpty) && (
            (localeCountryCode == Locale.US.country) ||
                (localeCountryCode == Locale.CANADA.country)
            )
        val timeZoneId = DateTimeZone.getDefault().id
        // The zone id is compared exactly with the set above, so any id not listed fails.
        val timeZoneMatch = usAndCanadaTimeZoneIds.contains(timeZoneId)
        val tmgr = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val simCountryIso = tmgr?.getSimCountryIso()
        // A missing or empty SIM country counts as a match
        val deviceFromUsOrCanada = simCountryIso == null || simCountryIso == "" ||
            "us".equals(simCountryIso, ignoreCase = true) || "ca".equals(simCountryIso, ignoreCase = true)

        // All three signals must agree; for example, a US locale with the Europe/London zone
        // returns false.
        return localeMatch && timeZoneMatch && deviceFromUsOrCanada
    }

    /**
     * Opens an email app to send a feature request.
     *
     * NOTE: The callback reference is weak and may have been cleared.
     */
    private fun sendFeatureRequestEmail() {
        val hostActivity = callbackWr.get()?.hostActivity ?: return
        val subjectText = getResourceString(R.string.fw_request_feature)
        // The subject is the feature-request string and the body is the support info built from
        // context.
        EmailComposer.sendSupportEmail(
            activity = hostActivity,
            toEmailAddressArray = arrayOf("support@company.example"),
            subject = subjectText,
            body = EmailComposer.buildSupportInfo(context),
            toaster = toaster
        )
    }

    private fun openStoreListing() {
        // The store opens through context, but only while the callback and its host activity still
        // exist.
        val hostActivity = callbackWr.get()?.hostActivity ?: return
        AppStoreLauncher.openAppStore(context)
    }

    private fun maybeShowPrompt() {
        // All six checks are evaluated before the condition, so each one runs even when an earlier
        // one has already failed.
        try {
            val usOrCanadaUser = isUsOrCanadaUser()
            val snoozeWindowPassed = isSnoozeWindowPassed()
            val enoughLaunches = hasEnoughLaunches()
            val lastPromptDue = isLastPromptDue()
            val enoughSessions = hasEnoughSessions()
            val online = networkInformation.isConnected
            if (usOrCanadaUser && snoozeWindowPassed && enoughLaunches && lastPromptDue && enoughSessions && online) {
                showLoveDialog()
            }
        } catch (throwable: Exception) {
            // Any Exception from a check or from building the dialog is logged, and the prompt is
            // skipped.
            Lumber.logger.d(throwable)
            // Don't pass exception along.
        }
    }

    private fun showFeedbackDialog() {
        val title = SpannableString(getResourceString(R.string.fw_sorry_to_hear))
        val content = getResourceString(R.string.fw_we_would_love_feedback)
        val positiveButtonText = getResourceString(R.string.fw_give_feedback)
        val negativeButtonText = getResourceString(R.string.fw_no_thanks)
        val handle = buildDialog(
            { dialog ->
                sendFeatureRequestEmail()
                // Dismisses after sending; if the host activity is gone, no email opens but the
                // dialog still closes.
                dialog.dismiss()
            },
            { dialog -> dialog.dismiss() },
            title,
            content,
            context,
            positiveButtonText,
            negativeButtonText
        )
        // If the callback has been cleared, the dialog is built but never shown.
        callbackWr.get()?.showDialog(handle)
    }

    private fun showLoveDialog() {
        // A random UUID serves as a placeholder that is unlikely to clash with the translated
        // text, so indexOf finds exactly where the format argument landed.
        val heart = UUID.randomUUID().toString()
        val customString = context.getString(R.string.fw_do_you_love_cydalio, heart)
        val positionOfHeart = customString.indexOf(heart)
        val titleSpan = SpannableString(customString)

        val gmdFavorite = GoogleMaterial.Icon.gmd_favorite
        val ICON_SIZE_DP = 30
        val drawable = IconicsDrawable(context, gmdFavorite)
            .sizeDp(ICON_SIZE_DP)
            .color(UiColors.getSecondaryColor())
            .respectFontBounds(true)

        // The ImageSpan draws the heart icon over the placeholder's characters; if the string
        // lacked the argument, indexOf gives -1, setSpan throws, and maybeShowPrompt catches it.
        titleSpan.setSpan(
            ImageSpan(drawable, 0),
            positionOfHeart,
            positionOfHeart + heart.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val positiveButtonText = getResourceString(R.string.fw_yes)
        val negativeButtonText = getResourceString(R.string.fw_no)
        // There is no message; the title with its icon carries the question.
        val content: String? = null
        val handle = buildDialog(
            { dialog ->
                analytics.trackLogoutComplete()
                // The next dialog is shown before this one is dismissed.
                showRatingDialog()
                // This flag is set on both answers, yes and no.
                inAppRatingSharedPrefs.setRatingDialogShown(true)
                dialog.dismiss()
            },
            { dialog ->
                analytics.trackSearchCleared()
                // No opens the feedback dialog instead.
                showFeedbackDialog()
                inAppRatingSharedPrefs.setRatingDialogShown(true)
                dialog.dismiss()
            },
            titleSpan,
            content,
            context,
            positiveButtonText,
            negativeButtonText
        )

        analytics.trackBackgroundStart()
        // recordRatingShown runs even when the callback is gone and the dialog never appears.
        inAppRatingSharedPrefs.recordRatingShown()

        callbackWr.get()?.showDialog(handle)
    }

    private fun showRatingDialog() {
        val title = SpannableString(getResourceString(R.string.fw_great_to_hear))
        val content = getResourceString(R.string.fw_share_by_rating_cydalio)
        val positiveButtonText = getResourceString(R.string.fw_rate_now)
        val negativeButtonText = getResourceString(R.string.fw_no_thanks)
        val handle = buildDialog(
            { dialog ->
                analytics.trackSessionStart()
                // Opens the store, then dismisses; if the callback is gone, only the dismiss
                // happens.
                openStoreListing()
                dialog.dismiss()
            },
            { dialog -> dialog.dismiss() },
            title,
            content,
            context,
            positiveButtonText,
            negativeButtonText
        )
        callbackWr.get()?.showDialog(handle)
    }

    private fun getResourceString(id: Int): String {
        return context.getString(id)
    }
}
