/*
 * Forwards each project setting change to one ProjectOperations instance, always passing the
 * current user id, the curation store and the project-user DAO. Each setter runs its update
 * through subscriberForUi.executeSingle. syncProject instead uses subscribeSingle to remove the
 * current user from the project through the template service, then tells the listener that access
 * was lost. saveProject posts a ProjectSyncState with canSync false and then calls the listener
 * directly. The listener is held only weakly, so any notification is skipped once it has been
 * collected, and several limits are constants rather than values read from the project.
 */
package app.projectsettings

import app.cydalio.view.ProjectSyncState
import forms.ProjectOperations
import forms.ServiceRegistry
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.SyncChangeListener
import net.cydalio.app.ui.lib.RecordSubscriber
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Project
import rx.functions.Action1

/**
 * Applies project setting changes for the current user through the project operations.
 */
class ProjectSettingsUpdater(
        private val currentUserId: Long,
        private val subscriberForUi: RecordSubscriber,
        private val appComponent: AppComponent,
        private val callbackWr: WeakReference<LostAccessListener>
) : ProjectSettingsEditor {
    /**
     * This getter reads appComponent.formatter on every access, so syncProject asks the registry
     * for its template service each time it runs.
     */
    private val syncComponent: ServiceRegistry
        get() = appComponent.formatter
    /**
     * Read once during construction, so this instance keeps the same sync service even if the
     * registry later returns a different one.
     */
    private val updater: ProjectOperations = syncComponent.getSyncService()
    /**
     * Read on each access, so each update gets the store the component holds when the queued block
     * actually runs.
     */
    private val curationDao: UiChangeAgent
        get() = appComponent.curationStore
    private val daosProvider: DaosProvider
        get() = appComponent.daos

    /**
     * Dispatches a sync request for the project with [projectId].
     */
    private fun requestSync(projectId: UUID, canSync: Boolean) {
        // Only saveProject calls this, and always with canSync false.
        appComponent.dialogFactory.notifySyncChange(
                ProjectSyncState(projectId, canSync),
                SyncChangeListener.CompletionOptions.forMainThread(true)
        )
    }

    /**
     * Updates the project's code.
     */
    override fun setCode(newCode: String, project: Project) {
        // The arguments, including daosProvider.projectUserDao, are evaluated when the subscriber
        // runs this block, not when setCode is called. The other setters follow the same pattern.
        subscriberForUi.executeSingle {
            updater.setCode(newCode, project, currentUserId, curationDao, daosProvider.projectUserDao)
        }
    }

    /**
     * Updates the project's name.
     */
    override fun setName(newName: String, project: Project) {
        subscriberForUi.executeSingle {
            updater.setName(newName, project, currentUserId, curationDao, daosProvider.projectUserDao)
        }
    }

    /**
     * Updates the project's time zone name.
     */
    override fun setTimeZone(newTimeZone: String, project: Project) {
        subscriberForUi.executeSingle {
            updater.setTimeZoneName(
                    newTimeZone,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Updates the project's man power unit.
     */
    override fun setManPowerUnit(newManPowerUnit: Project.ManPowerUnit, project: Project) {
        subscriberForUi.executeSingle {
            updater.setManPowerUnit(
                    newManPowerUnit,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Fixed at 255 and not read from any project, so setMinVerifiedAtDays does not change what
     * this returns.
     */
    override val minVerifiedAtDays: Int
        get() = 255

    /**
     * Always 1, whatever value setMaxFreshSheetCount has stored.
     */
    override val maxFreshSheetCount: Int
        get() = 1

    /**
     * Updates the current user's entry for the project and notifies the callback on success.
     */
    override fun syncProject(project: Project) {
        // WeakCallback is the success action: it ignores the result and fires only if the listener
        // is still reachable.
        subscriberForUi.subscribeSingle(
                WeakCallback(callbackWr)
        ) {
            // currentUserId fills both user arguments.
            syncComponent.getTemplateService().removeUserFromProject(
                    project.id,
                    currentUserId,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Returns the same constant 255 as minVerifiedAtDays and photoLimit.
     */
    override fun getSyncIntervalMinutes(): Int {
        return 255
    }

    /**
     * Requests a sync of the project and notifies the callback.
     */
    override fun saveProject(project: Project) {
        // The sync state is posted first, then the listener is called synchronously on the calling
        // thread; a collected listener is skipped without error.
        requestSync(project.id, false)
        callbackWr.get()?.onProjectAccessLost()
    }

    /**
     * Constant 1, not derived from the project.
     */
    override val retryCount: Int
        get() = 1

    /**
     * Updates the project's currency.
     */
    override fun setCurrency(newCurrency: String, project: Project) {
        subscriberForUi.executeSingle {
            updater.setCurrency(
                    newCurrency,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Constant 255, shared with the other fixed limits here.
     */
    override val photoLimit: Int
        get() = 255

    /**
     * Updates the project's minimum verified-at days.
     */
    override fun setMinVerifiedAtDays(minVerifiedAtDays: Int, project: Project) {
        subscriberForUi.executeSingle {
            updater.setMinVerifiedAtDays(
                    minVerifiedAtDays,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Updates the project's unit of measurement.
     */
    override fun setMeasurementUnit(newMeasurementUnit: Project.MeasurementUnit, project: Project) {
        subscriberForUi.executeSingle {
            updater.setMeasurementUnit(
                    newMeasurementUnit,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Updates the project's address.
     */
    override fun setAddress(newAddress: String, project: Project) {
        subscriberForUi.executeSingle {
            updater.setAddress(
                    newAddress,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Toggles whether archiving task records is enabled.
     */
    override fun setArchiveTasksEnabled(isArchiveUsed: Boolean, project: Project) {
        subscriberForUi.executeSingle {
            // The archive flag goes through the generically named setEnabled operation.
            updater.setEnabled(
                    isArchiveUsed,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Updates whether the user should be prompted.
     */
    override fun setPromptOnSync(isShouldPrompt: Boolean, project: Project) {
        subscriberForUi.executeSingle {
            updater.setShouldPrompt(
                    isShouldPrompt,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Updates the project's maximum fresh sheet count.
     */
    override fun setMaxFreshSheetCount(maxFreshSheetCount: Int?, project: Project) {
        // A null count is passed through unchanged, since the parameter is nullable.
        subscriberForUi.executeSingle {
            updater.setCount(
                    maxFreshSheetCount,
                    project,
                    currentUserId,
                    curationDao,
                    daosProvider.projectUserDao
            )
        }
    }

    /**
     * Notifies the callback, if it is still present, when called.
     */
    private class WeakCallback<T>(
            private val callbackWr: WeakReference<LostAccessListener>
    ) : Action1<T> {
        /**
         * The emitted value t is unused. If the reference was cleared, the call does nothing.
         */
        override fun call(t: T) {
            callbackWr.get()?.onProjectAccessLost()
        }
    }
}
