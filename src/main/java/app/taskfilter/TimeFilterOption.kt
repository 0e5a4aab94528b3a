/*
 * Lists the time ranges a task filter can use, each carrying the string resource for its label.
 * Only Custom holds data: a DateFilter that defaults to an empty one.
 */
package app.taskfilter

import androidx.annotation.StringRes
import datefilter.DateFilter
import net.cydalio.app.R

sealed class TimeFilterOption(
    @StringRes val strResId: Int,
) {
    data object Today : TimeFilterOption(net.cydalio.compose.R.string.today)

    data object ThisWeek : TimeFilterOption(net.cydalio.compose.R.string.this_week)

    data object ThisMonth : TimeFilterOption(net.cydalio.compose.R.string.this_month)

    data class Custom(
        val dateFilter: DateFilter = DateFilter(),
    ) : TimeFilterOption(net.cydalio.compose.R.string.custom)

    data object All : TimeFilterOption(R.string.fw_all)
}
