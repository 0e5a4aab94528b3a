/*
 * Supplies the user-facing text for the project settings list. Fixed labels are resolved once,
 * when the object is built. The getters format per-project values, using plurals for counts and
 * falling back to a not-available or enter-address placeholder when a value is missing.
 */
package app.projectsettings

import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.TimeZones
import net.cydalio.models.Project

class ProjectSettingsLabels(private val appContext: AppContext) {

    val infoHeader = appContext.getString(R.string.fw_project_screen_info_header)
    val generalHeader = appContext.getString(R.string.fw_project_screen_general_header)
    val storageHeader = appContext.getString(R.string.fw_project_screen_storage_header)
    val taskHeader = appContext.getString(R.string.fw_project_screen_task_header)
    val syncHeader = appContext.getString(R.string.fw_project_screen_sync_header)

    val syncJustNow = appContext.getString(R.string.fw_project_screen_sync_just_now)
    val notYetSynced = appContext.getString(R.string.fw_not_yet_synced)
    val currentlySyncing = appContext.getString(R.string.fw_currently_syncing)

    val projectName = appContext.getString(R.string.fw_project_name)
    val projectCode = appContext.getString(R.string.fw_project_code)
    val address = appContext.getString(R.string.fw_address)
    private val enterAddress = appContext.getString(R.string.fw_enter_address)
    val timezone = appContext.getString(R.string.fw_timezone)
    val currency = appContext.getString(R.string.fw_currency)
    val manPowerUnit = appContext.getString(R.string.fw_manpower_unit)
    val lastSync = appContext.getString(R.string.fw_project_screen_last_sync)
    val measurementUnit = appContext.getString(R.string.fw_measurement_unit)
    val archiveTasks = appContext.getString(R.string.fw_archive_tasks)
    val mobileStorage = appContext.getString(R.string.fw_mobile_storage)
    val sendEmailNotifications = appContext.getString(R.string.fw_send_email_notifications)
    val requireCostAndManpower = appContext.getString(R.string.fw_require_cost_and_manpower)

    private val notAvailable = appContext.getString(R.string.fw_not_available_short_form)

    /**
     * Picks the plural form for the quantity and formats args into it. Callers pass the count both
     * as the quantity and as the format argument.
     */
    private fun formatQuantity(resId: Int, quantity: Int, vararg args: Any): String {
        return appContext.getContext().resources.getQuantityString(resId, quantity, *args)
    }

    /**
     * In English, 1 selects the singular form with 1 inserted and 5 selects the plural form with 5
     * inserted. Null gives the short not-available text.
     */
    fun getMinVerifiedAtDaysLabel(minVerifiedAtDays: Int?): String {
        return if (minVerifiedAtDays == null) {
            notAvailable
        } else {
            formatQuantity(R.plurals.fw_min_verified_at_days, minVerifiedAtDays, minVerifiedAtDays)
        }
    }

    /**
     * Any unit other than the three listed falls to the not-available text.
     */
    fun getManPowerUnitLabel(manPowerUnit: Project.ManPowerUnit) = when (manPowerUnit) {
        Project.ManPowerUnit.HOURS -> appContext.getString(R.string.fw_man_hours)
        Project.ManPowerUnit.DAYS -> appContext.getString(R.string.fw_man_days)
        Project.ManPowerUnit.MONTHS -> appContext.getString(R.string.fw_man_months)
        else -> notAvailable
    }

    fun getMeasurementUnitLabel(measurementUnit: Project.MeasurementUnit) = when (measurementUnit) {
        Project.MeasurementUnit.IMPERIAL -> appContext.getString(R.string.fw_measurement_unit_imperial)
        Project.MeasurementUnit.METRIC -> appContext.getString(R.string.fw_measurement_unit_metric)
        else -> notAvailable
    }

    /**
     * Null and empty names both give the not-available text; only a non-empty name is passed to
     * TimeZones.formatZone.
     */
    fun getTimeZoneLabel(timeZoneName: String?) = timeZoneName.orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let { TimeZones.formatZone(it) }
            ?: notAvailable

    /**
     * Null means no limit and gets its own message instead of a count.
     */
    fun getMaxFreshSheetCountLabel(maxFreshSheetCount: Int?): String {
        if (maxFreshSheetCount == null) {
            return appContext.getString(R.string.fw_max_fresh_sheet_count_is_limitless)
        }
        return formatQuantity(R.plurals.fw_max_fresh_sheet_count_is_dynamic, maxFreshSheetCount, maxFreshSheetCount)
    }

    fun getCodeOrPlaceholder(code: String?) = code.orEmpty()
            .takeIf { it.isNotEmpty() }
            ?: notAvailable

    /**
     * A missing or empty address shows a prompt to enter one rather than the not-available text.
     */
    fun getAddressOrPlaceholder(address: String?) = address.orEmpty()
            .takeIf { it.isNotEmpty() }
            ?: enterAddress

    /**
     * Only null falls back here; an empty currency string is returned as is, unlike code and
     * address.
     */
    fun getCurrencyOrPlaceholder(currency: String?) = currency ?: notAvailable
}
