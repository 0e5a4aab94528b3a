/*
 * Enumerates the time fields a task filter can use, each with a label; LastModified's label comes
 * from compose resources, the others from app resources.
 */
package net.cydalio.app.features.user.project.tasks.list.view.filter.time

import androidx.annotation.StringRes
import net.cydalio.compose.R
import net.cydalio.app.R as appR

enum class TimeFilterType(@StringRes val strResId: Int) {

    LastModified(R.string.last_mod),
    StartDate(appR.string.fw_start_date),
    EndDate(appR.string.fw_end_date);

}
