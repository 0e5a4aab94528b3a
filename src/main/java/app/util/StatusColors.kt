/*
 * Maps an RFI status to its icon color and label string resources, with SUBMITTED and
 * OPEN_TO_ANSWERING_ON_BEHALF sharing the open entries and ANSWERED using pending.
 */
package app.util

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import net.cydalio.app.R
import net.cydalio.models.Rfi
import net.cydalio.themes.R as ThemesR

object StatusColors {
    fun getStatusIconColor(status: Rfi.Status): Int {
        @ColorRes
        val color: Int
        // Statuses outside the five listed fall back to the void color, so every status gets an
        // icon.
        when (status) {
            Rfi.Status.DRAFT ->
                color = ThemesR.color.fw_rfi_status_icon_draft
            Rfi.Status.SUBMITTED, Rfi.Status.OPEN_TO_ANSWERING_ON_BEHALF ->
                color = ThemesR.color.fw_rfi_status_icon_open
            Rfi.Status.ANSWERED ->
                color = ThemesR.color.fw_rfi_status_icon_pending
            Rfi.Status.CLOSED ->
                color = ThemesR.color.fw_rfi_status_icon_closed
            Rfi.Status.VOID ->
                color = ThemesR.color.fw_rfi_status_icon_void
            else ->
                color = ThemesR.color.fw_rfi_status_icon_void
        }
        return color
    }

    /**
     * Unlike the color, an unlisted status yields null, so callers must handle a missing label.
     */
    fun getStatusLabelRes(status: Rfi.Status): Int? {
        @StringRes
        val labelRes: Int?
        when (status) {
            Rfi.Status.DRAFT ->
                labelRes = R.string.fw_pm_rfi_status_draft
            Rfi.Status.SUBMITTED, Rfi.Status.OPEN_TO_ANSWERING_ON_BEHALF ->
                labelRes = R.string.fw_pm_rfi_status_open
            Rfi.Status.ANSWERED ->
                labelRes = R.string.fw_pm_rfi_status_pending
            Rfi.Status.CLOSED ->
                labelRes = R.string.fw_pm_rfi_status_closed
            Rfi.Status.VOID ->
                labelRes = R.string.fw_pm_rfi_status_void
            else ->
                labelRes = null
        }
        return labelRes
    }
}
