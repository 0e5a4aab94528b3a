package text

import org.joda.time.DateTime
import java.util.concurrent.TimeUnit.DAYS

private val ONE_DAY = DAYS.toMillis(1)

fun sevenDaysAgo(): DateTime {
    return daysAgo(7)
}

fun daysAgo(daysCount: Int): DateTime {
    // Long multiply avoids Int overflow; counts exact 24-hour days, ignoring clock changes.
    val dateMinus7 = System.currentTimeMillis() - (daysCount * ONE_DAY)
    return DateTime(dateMinus7)
}

/**
 * Day-count thresholds as the loaders name them.
 */
object DayCountConverter {
    /** Threshold used when a project stores no minimum verified-at days: seven days ago. */
    fun defaultThreshold(): DateTime = sevenDaysAgo()

    fun now(): DateTime = DateTime.now()
}
