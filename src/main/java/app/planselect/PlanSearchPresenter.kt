/*
 * Handles plan-search events and file uploads for one user and project, running database work
 * through SingleRequestRunner and reporting back to a view held by a weak reference. Selecting a
 * plan passes that plan's ids to PlanViewHistoryLoader.loadHistory, records a non-blank query with
 * PlanSearchHistoryRecorder, and then calls the view with the plan's project and floorplan ids.
 * Completed uploads are turned into an upload single whose result list decides whether an error
 * toast is shown.
 */
package app.planselect

import app.cydalio.view.MatchContentForPlan
import app.cydalio.view.PickedFileInfo
import app.planhistory.PlanSearchHistoryRecorder
import app.plans.recent.PlanViewHistoryLoader
import app.upload.sheets.SheetUploadFactory
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ConditionalToastAction
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.lib.Plan

/**
 * callbackWr is weak, so view callbacks are silently skipped once the view has been collected.
 */
class PlanSearchPresenter(private val currentUserId: Long, private val projectId: UUID, private val subscriberForUi: SingleRequestRunner, private val appComponent: AppComponent, private val callbackWr: WeakReference<PlanSearchView>) : PlanSearchContract {

    override fun onPlanSearchReset() {
        callbackWr.get()?.onDismissed()
    }

    override fun onValidPlanSelected(plan: Plan, searchQuery: String, results: List<MatchContentForPlan>) {
        this.subscriberForUi.executeSingle {
            // Uses the plan's own project id, not the presenter's projectId.
            PlanViewHistoryLoader.loadHistory(
                    projectId = plan.floorplanInfo.projectId,
                    floorplanId = plan.floorplanInfo.id,
                    database = this.appComponent.database,
                    planViewHistoryDao = this.getDaos().planViewHistoryDao
            )

        }
        // Blank or whitespace-only queries are not recorded in search history.
        if (!searchQuery.isBlank()) {
            this.subscriberForUi.executeSingle {
                PlanSearchHistoryRecorder.recordSearch(
                        projectId = plan.floorplanInfo.projectId,
                        searchQuery = searchQuery,
                        database = this.appComponent.database,
                        planSearchHistoryDao = this.getDaos().planSearchHistoryDao
                )
            }
        }
        callbackWr.get()?.onMentionsLoaded(plan.floorplanInfo.projectId, plan.floorplanInfo.id, searchQuery, results)
    }

    fun onUploadsCompleted(successfulUploads: List<PickedFileInfo>) {
        // shouldToast receives the single's result; a non-empty list shows the could-not-upload
        // message, an empty one shows nothing.
        val errorMessage = ConditionalToastAction<List<PickedFileInfo>>(
                toaster = getViewState(),
                stringResId = R.string.fw_could_not_upload_some_files,
                shouldToast = { it.isNotEmpty() }
        )
        // The upload single is built by singleCreator, with this presenter's user and project ids
        // and the project user DAO.
        this.subscriberForUi.subscribeSingle(
                onSuccess = errorMessage,
                singleCreator = {
                    SheetUploadFactory.createUploadSingle(
                            successfulUploads,
                            this.currentUserId,
                            this.projectId,
                            getCurationRepo(),
                            this.getDaos().projectUserDao
                    )
                }
        )
    }

    private fun getViewState() = this.appComponent.dialogHost
    private fun getCurationRepo() = this.appComponent.curationStore
    private fun getDaos() = this.appComponent.daos

    interface PlanSearchView {
        fun onDismissed()
        fun onMentionsLoaded(projectId: UUID, initialFloorplanId: UUID, searchFilterPattern: String, initialPTSMentions: List<MatchContentForPlan>)
    }

}
