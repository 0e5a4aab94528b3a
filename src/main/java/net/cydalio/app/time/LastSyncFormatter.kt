package net.cydalio.app.time

import android.text.format.DateUtils
import org.joda.time.DateTime

/**
 * Words the time of a project's last sync relative to now: no time gives [notYetSynced], less than
 * a minute ago gives [justNow], anything older a relative span such as "5 minutes ago".
 */
object LastSyncFormatter {
    fun formatRelativeTime(time: DateTime?, justNow: String, notYetSynced: String): String {
        if (time == null) return notYetSynced
        val now = System.currentTimeMillis()
        if (now - time.millis < DateUtils.MINUTE_IN_MILLIS) return justNow
        return DateUtils.getRelativeTimeSpanString(time.millis, now, DateUtils.MINUTE_IN_MILLIS).toString()
    }
}
