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
