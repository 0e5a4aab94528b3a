/*
 * Holds the state of a project settings screen and turns user actions on it into edit requests. A
 * presenter pushes adapter items, an edit-permission check and the loaded project in through the
 * view methods at the bottom. Items and permission go into state flows, which are combined with
 * the DAO's last-sync-time flow into the uiState the screen collects. The project is only cached
 * in a field: each dialog and toggle method reads that cached project, shows a prompt seeded with
 * the current value, and passes the user's choice plus the project to the ProjectSettingsEditor
 * callback. Until showProject has been called, every dialog and toggle method does nothing.
 */
package app.projectsettings

import android.content.Context
import java.util.UUID
import net.cydalio.app.R
import app.compose.helpers.ImmutableList
import net.cydalio.app.core.AppComponent
import app.dialog.ConfirmDialogs
import app.dialog.StringListDialogs
import dialogs.CurrencyDialogFactory
import dialogs.PromptDialog2
import dialogs.TimeZonePicker
import app.markup2.PermissionGuard.PermissionCheck
import adapter.AdapterItem
import net.cydalio.app.networking.lib.NetworkSyncStatus
import app.presenter.ExtendedView
import app.sync2.ProjectSyncManager
import net.cydalio.app.time.LastSyncFormatter
import app.ui.compose.SwipeRefreshManager
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import org.joda.time.DateTime

/**
 * The sync tracker and DAO default to the instances held by appComponent, so callers only pass
 * them to use different ones. They are plain constructor parameters, not fields, and are used only
 * by the initializers of getSyncState and lastSyncTime.
 */
class ProjectSettingsViewModel(
    private val swipeRefreshManager: SwipeRefreshManager,
    private val appComponent: AppComponent,
    private val appBarIconManager: ToolbarActions,
    private val callback: ProjectSettingsEditor,
    private val projectId: UUID,
    projectSyncStateTracker: ProjectSyncManager = appComponent.uploadQueue,
    syncableProjectDao: SyncableProjectDao = appComponent.daos.syncableProjectDao,
) : ProjectSettingsPresenter.ProjectSettingsView, ExtendedView {

    /**
     * Defaults give an empty list, an empty sync label and no permission. The screen sees these
     * until the presenter and the DAO have supplied real values.
     */
    data class ProjectSettingsUiState(
        val list: ImmutableList<AdapterItem<*>> = ImmutableList(),
        val lastSyncedAtValue: String = "",
        val permissionToEditProjectSettings: PermissionCheck? = null,
    )

    /**
     * Starts with an empty list, so combine is never held back waiting for the presenter's first
     * items.
     */
    private val adapterItemsState = MutableStateFlow(ImmutableList<AdapterItem<*>>())
    /**
     * Null means no permission check has arrived from the presenter yet.
     */
    private val permissionState = MutableStateFlow<PermissionCheck?>(null)
    /**
     * Plain field, not a flow: replacing it never re-emits uiState, and dialogs read whatever
     * value it holds at the moment they are opened.
     */
    private var fatProject: FatProject? = null
    private val labels = ProjectSettingsLabels(appComponent.appContext)

    // Shows the "syncing" label while the project sync is running, the last sync time otherwise
    private fun formatLastSyncTime(time: DateTime?): String {
        // The sync status is read only when combine recomputes. A change in status alone does not
        // refresh the label until the item list, the permission or the sync time emits again.
        return when (getSyncState()) {
            NetworkSyncStatus.State.EXECUTING -> labels.currentlySyncing
            else -> time.syncedAt
        }
    }

    /**
     * Passes the just-now and not-yet-synced labels to the formatter together with the possibly
     * null time, so both cases get text from this screen's labels.
     */
    private val DateTime?.syncedAt get() = LastSyncFormatter.formatRelativeTime(this, labels.syncJustNow, labels.notYetSynced)

    /**
     * Kept as a lambda so each call asks the tracker for this project's current status instead of
     * capturing it once at construction.
     */
    private val getSyncState: () -> NetworkSyncStatus.State = {
        projectSyncStateTracker.getStatus(projectId)
    }

    /**
     * Queried once per instance. combine below collects it again for every collector of uiState.
     */
    private val lastSyncTime = syncableProjectDao.selectLastSyncTimeById(projectId)
    /**
     * combine emits only after each source has produced a value, which in practice means after the
     * DAO flow's first result. flowOn moves the DAO collection and the label formatting, including
     * the sync-status lookup, onto the IO dispatcher.
     */
    private val uiStateFlow: Flow<ProjectSettingsUiState> = combine(
        adapterItemsState,
        permissionState,
        lastSyncTime)
    { list, permission, time ->
        ProjectSettingsUiState(
            lastSyncedAtValue = formatLastSyncTime(time),
            list = list,
            permissionToEditProjectSettings = permission,
        )
    }.flowOn(Dispatchers.IO)

    fun getSwipeRefreshManager(): SwipeRefreshManager {
        return swipeRefreshManager
    }

    /**
     * Only resets the toolbar actions. It does not touch the flows or the cached project.
     */
    fun refresh() {
        appBarIconManager.reset()
    }

    /**
     * The two extensions let a dialog body run with FatProject and then Project as its receiver.
     * Inside the callbacks, this and bare names such as address or code therefore refer to the
     * Project. If either object is null, the whole body is silently skipped.
     */
    private fun FatProject?.showIfNotNull(show: FatProject.() -> Unit) {
        when (this) {
            null -> Unit
            else -> show.invoke(this)
        }
    }

    private fun Project?.showIfNotNull(show: Project.() -> Unit) {
        when (this) {
            null -> Unit
            else -> show.invoke(this)
        }
    }

    /**
     * The current address pre-fills the prompt. The dialog is only built by showPrompt, and the
     * trailing show() is what displays it.
     */
    fun showAddressDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                PromptDialog2.showPrompt(
                    context,
                    context.getString(R.string.fw_address),
                    address,
                    false,
                    InputTypeFlags.getCapitalizedTextFlags(true, true, true),
                    callback.maxFreshSheetCount,
                    callback.minVerifiedAtDays,
                    null) { enteredAddress -> callback.setAddress(enteredAddress, this) }.show()
            }
        }
    }

    fun showProjectCodeDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                PromptDialog2.showPrompt(
                    context,
                    context.getString(R.string.fw_project_code),
                    code,
                    false,
                    InputTypeFlags.getTextFlags(autoCorrect = false, multiLine = false),
                    0,
                    callback.getSyncIntervalMinutes(),
                    null) { enteredCode -> callback.setCode(enteredCode, this) }.show()
            }
        }
    }

    fun showCurrencyDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // Opens the picker on the project's current currency and forwards the newly chosen
                // value with the project.
                CurrencyDialogFactory.show(context, this.currency, appComponent)
                { newCurrencyIso -> callback.setCurrency(newCurrencyIso, this) }.show()
            }
        }
    }

    fun showLeaveProjectDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // No change happens unless the user confirms. Dismissing the dialog leaves the
                // project untouched.
                ConfirmDialogs.showConfirmDialog(
                    context,
                    context.getString(R.string.fw_sure_want_to_leave_the_project),
                    null,
                    context.getString(R.string.fw_confirm),
                    null,
                    null,
                    false) { callback.syncProject(this) }.show()
            }
        }
    }

    fun showProjectNameDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                PromptDialog2.showPrompt(
                    context,
                    context.getString(R.string.fw_project_name),
                    name,
                    false,
                    InputTypeFlags.getCapitalizedTextFlags(true, true, false),
                    callback.retryCount,
                    callback.photoLimit,
                    null) { enteredName -> callback.setName(enteredName, this) }.show()
            }
        }
    }

    fun showRemoveProjectDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                ConfirmDialogs.showConfirmDialog(
                    context,
                    context.getString(R.string.fw_sure_want_to_remove_project),
                    null,
                    context.getString(R.string.fw_confirm),
                    null,
                    null,
                    false
                ) {
                    // Runs on confirmation: the project's files are cleared from the file store by
                    // its id first, and only then is the callback invoked with the project.
                    appComponent.fileStore.clearProject(id)
                    callback.saveProject(this)
                }.show()
            }
        }
    }

    /**
     * value picks the plural form and args fill the format. The archive list passes the same
     * number twice, for example 7, 7 for the 7-days entry.
     */
    private fun getQuantityString(context: Context, resourceId: Int, value: Int, vararg args: Any): String {
        return context.resources.getQuantityString(resourceId, value, *args)
    }


    fun showManPowerUnitsDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                val list: MutableList<String> =
                    ArrayList<String>().apply {
                        add(0, context.getString(R.string.fw_man_hours))
                        add(1, context.getString(R.string.fw_man_days))
                        add(2, context.getString(R.string.fw_man_months))
                    }
                // This mapping and the one in the click handler must keep the same order as the
                // list. An unexpected unit gives null, so no row is preselected.
                val indexToSelect = when (manPowerUnit) {
                    Project.ManPowerUnit.HOURS -> 0
                    Project.ManPowerUnit.DAYS -> 1
                    Project.ManPowerUnit.MONTHS -> 2
                    else -> null
                }
                StringListDialogs.showStringList(
                    context,
                    context.getString(R.string.fw_manpower_units),
                    list,
                    indexToSelect,
                    null) { index, _ ->
                       val unit = when (index) {
                           0 -> Project.ManPowerUnit.HOURS
                           1 -> Project.ManPowerUnit.DAYS
                           2 -> Project.ManPowerUnit.MONTHS
                           else -> null
                       }
                    // An index outside 0..2 maps to null and leaves the unit unchanged.
                    if (unit != null) {
                        callback.setManPowerUnit(unit, this)
                    }
                }.show()
            }
        }
    }

    fun showMobileStorageDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // Holds 11 entries: index 0 is the limitless entry and index i (1..10) reads as i
                // sheets, so each row's index equals its count.
                val list = ArrayList<String>(11)
                list.add(0, context.getString(R.string.fw_max_fresh_sheet_count_is_limitless))
                repeat (10) {
                    val i = it + 1
                    list.add(i, getQuantityString(context, R.plurals.fw_max_fresh_sheet_count_is_dynamic, i, i))
                }
                // A null count becomes 0 and highlights the limitless row. A count of 4 highlights
                // row 4. A count of 12 exceeds 10, so no row is preselected.
                val i = (maxFreshSheetsCount ?: 0).let {
                    when {
                        it > 10 -> null
                        else -> it
                    }
                }
                StringListDialogs.showStringList(
                    context,
                    context.getString(R.string.fw_mobile_storage),
                    list,
                    i,
                    null) { index, _ ->
                    val count = when (index) {
                        in 1 .. 10 -> index
                        else -> null // limitless
                    }
                    // Called even when count is null, because null here means "limitless". For
                    // example, picking row 0 sends null and picking row 3 sends 3.
                    callback.setMaxFreshSheetCount(count, this)
                }.show()
            }
        }
    }

    fun showMeasurementUnitsDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                val list: MutableList<String> =
                    ArrayList<String>().apply {
                        add(0, context.getString(R.string.fw_measurement_unit_imperial))
                        add(1, context.getString(R.string.fw_measurement_unit_metric))
                    }
                // Same paired mapping as the man-power list. Any other unit leaves nothing
                // preselected.
                val indexToSelect = when (measurementUnit) {
                    Project.MeasurementUnit.IMPERIAL -> 0
                    Project.MeasurementUnit.METRIC -> 1
                    else -> null
                }
                StringListDialogs.showStringList(
                    context,
                    context.getString(R.string.fw_measurement_units),
                    list,
                    indexToSelect,
                    null) { index, _ ->
                    val unit = when (index) {
                        0 -> Project.MeasurementUnit.IMPERIAL
                        1 -> Project.MeasurementUnit.METRIC
                        else -> null
                    }
                    if (unit != null) {
                        callback.setMeasurementUnit(unit, this)
                    }
                }.show()
            }
        }
    }

    fun showArchiveTasksDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                val list = ArrayList<String>(7).apply {
                    add(0, getQuantityString(context, R.plurals.fw_min_verified_at_days, 1, 1))
                    add(1, getQuantityString(context, R.plurals.fw_min_verified_at_days, 3, 3))
                    add(2, getQuantityString(context, R.plurals.fw_min_verified_at_days, 7, 7))
                    add(3, getQuantityString(context, R.plurals.fw_min_verified_at_days, 30, 30))
                    add(4, getQuantityString(context, R.plurals.fw_min_verified_at_days, 90, 90))
                    add(5, getQuantityString(context, R.plurals.fw_min_verified_at_days, 365, 365))
                    add(6, getQuantityString(context, R.plurals.fw_min_verified_at_days, 3650, 3650))
                }
                // Only the seven listed day counts have a row. For example, 30 preselects index 3,
                // while 14 preselects nothing.
                val indexToSelect = when (minVerifiedAtDays) {
                    1 -> 0
                    3 -> 1
                    7 -> 2
                    30 -> 3
                    90 -> 4
                    365 -> 5
                    3650 -> 6
                    else -> null
                }
                StringListDialogs.showStringList(
                    context,
                    context.getString(R.string.fw_archive_tasks),
                    list,
                    indexToSelect,
                    null) { index, _ ->
                    val days = when (index) {
                        0 -> 1
                        1 -> 3
                        2 -> 7
                        3 -> 30
                        4 -> 90
                        5 -> 365
                        6 -> 3650
                        else -> null
                    }
                    // Picking index 5 sends 365. Out-of-range indexes map to null and send
                    // nothing.
                    if (days != null) {
                        callback.setMinVerifiedAtDays(days, this)
                    }
                }.show()
            }
        }
    }

    fun toggleEmailNotifications() {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // Sends the negation of the cached flag. Because the cache changes only when
                // showProject delivers a new project, a second toggle before that would send the
                // same value again.
                callback.setArchiveTasksEnabled(!isEmailNotificationsEnabled, this)
            }
        }
    }

    fun toggleEffortPromptOnComplete() {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // Same pattern: it negates the cached shouldPromptEffortOnComplete, and nothing
                // local is updated here.
                callback.setPromptOnSync(!shouldPromptEffortOnComplete, this)
            }
        }
    }

    fun showTimeZoneDialog(context: Context) {
        fatProject.showIfNotNull {
            project.showIfNotNull {
                // The current zone name pre-selects the picker, and the chosen id is forwarded
                // with the project.
                TimeZonePicker.showTimeZoneDialog(
                    appComponent,
                    context,
                    timeZoneName
                ) { newTimeZoneId ->
                    callback.setTimeZone(newTimeZoneId, this)
                }.show()
            }
        }
    }

    /**
     * Returns the same cold flow each time. Every collector starts its own combine and its own DAO
     * collection.
     */
    val uiState: Flow<ProjectSettingsUiState> get() = uiStateFlow

    /**
     * Reports not ready unconditionally, and nothing in this class changes that answer.
     */
    override fun isReady() = false

    override fun showAdapterItems(adapterItems: List<AdapterItem<*>>) {
        // The new list is built with withItems from the current value. The StateFlow emits only if
        // the result differs from the previous list.
        adapterItemsState.update { it.withItems(adapterItems) }
    }

    override fun showPermission(permission: PermissionCheck) {
        // Replaces any earlier check. uiState recomputes with it the next time combine emits.
        permissionState.value = permission
    }

    override fun showProject(project: FatProject) {
        // Called by the presenter. This is what enables the dialog and toggle methods, since each
        // of them does nothing while the field is null.
        fatProject = project
    }
}
