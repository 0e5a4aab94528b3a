/*
 * Drives one plan sheet: project, sheet, task, markup and hyperlink events arrive through many
 * listener interfaces and become view updates. Most list events go to SortJobRunner as a
 * DeferredCall, which pairs the data with a store builder or a markup pipeline. That work runs on
 * modelScheduler, and a private observer receives the result on the main-thread scheduler, either
 * showing it or, on error, clearing that layer. State is kept between calls: the three hyperlink
 * kinds must all arrive before any are published, and the last task list together with the watched
 * task ids decides pin visibility. Each failure shows the error text that SheetCallback supplies
 * for that layer.
 */
package net.cydalio.app.features.user.project.plans.sheet

import text.AccessChecker
import app.projectuser.UserActionListener
import app.callbacks.FatRfiPlanListener
import app.callbacks.MultiHyperlinkListener
import app.listitems.PresenterKeyDeps
import app.hyperlinks.loaders.AttachmentHyperlinkListener
import app.hyperlinks.loaders.AutomaticHyperlinkListener
import app.hyperlinks.loaders.FatTaskListener
import app.hyperlinks.loaders.FloorplanHyperlinkListener
import app.hyperlinks.loaders.FormHyperlinkListener
import app.hyperlinks.loaders.MarkupListener
import app.project.presenters.ProjectListener
import app.hyperlinks.loaders.SheetListener
import app.hyperlinks.loaders.SheetListener2
import app.fields.Pin
import app.presenter.BasePresenter
import app.presenter.View2
import app.hyperlinks.loaders.ProjectListener as ProjectEventListener
import app.schedulers.ExecutorScheduler
import app.cydalio.view.MarkupWithBounds
import app.cydalio.view.TeamType
import app.rx.LogOnErrorSubscriber
import app.plans.history.WatchedTasksListener
import java.util.UUID
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.MarkupTransformPipeline
import net.cydalio.app.ui.lib.ModelSorter
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.app.ui.lib.TextGeometryFitter
import net.cydalio.collections.SortedStore
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.ProjectUser
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.HyperlinkInfo
import net.cydalio.models.lib.ProjectUserRole

/**
 * highlightTaskWithId and highlightMultiHyperlinkId may be null; when set, they choose the item to
 * mark and, if sheetHasPOI is true, the position the view is centered on.
 */
class SheetPresenter(
    view: SheetView2,
    private val selectedTeamInfo: TeamType,
    highlightTaskWithId: UUID?,
    highlightMultiHyperlinkId: UUID?,
    private val sheetHasPOI: Boolean,
    private val currentUserId: Long,
    private val deps: PresenterKeyDeps,
    private val callback: SheetCallback,
    private val textMarkupBoundsTransformerCallback: TextGeometryFitter.TextMeasurer
) : BasePresenter<SheetPresenter.SheetView2>(view), SheetListener2, SheetListener,
    ProjectListener, ProjectEventListener, UserActionListener,
    WatchedTasksListener, FatTaskListener, FatRfiPlanListener, MarkupListener,
    AttachmentHyperlinkListener, FloorplanHyperlinkListener, FormHyperlinkListener,
    MultiHyperlinkListener, AutomaticHyperlinkListener {
    /**
     * Every sort and filter job below is scheduled here, on the model-handling executor service
     * from deps, so the work stays off the main thread.
     */
    private val modelScheduler = ExecutorScheduler.FACTORY.create(deps.executors().fwModelHandlingExecutorService)
    private val highlightTaskId = highlightTaskWithId
    private val highlightMultiHyperlinkId = highlightMultiHyperlinkId
    /**
     * The three hyperlink lists stay null until their first result, and publishHyperlinks relies
     * on that. Null means not yet received, while an empty list means received with nothing in it.
     */
    private var attachmentHyperlinks: List<HyperlinkInfo.Attachment>? = null
    private var floorplanHyperlinks: List<HyperlinkInfo.Floorplan>? = null
    private var formHyperlinks: List<HyperlinkInfo.Form>? = null
    /**
     * The last task list is kept so that onWatchedTaskIdsLoaded and partitionTasksByVisibility can
     * recompute visibility without a new task event.
     */
    private var fatTasks = emptyList<FatTask>()
    private var fatRfiPlans = emptyList<FatRfiPlan>()
    /**
     * Only read in TeamType.AllTeams mode; because it starts empty, every task counts as not
     * visible in that mode until watched ids load.
     */
    private var visibleTaskIds = emptySet<UUID>()
    private var selectedProjectUser: ProjectUser? = null

    /**
     * Setting an empty list instead of leaving null marks forms as received, so publishing can go
     * ahead with only attachments and floorplans; forms mode is also switched off on the callback.
     */
    private fun resetFormHyperlinks() {
        formHyperlinks = emptyList()
        publishHyperlinks()
        callback.disableFormsMode()
    }

    private fun showError(error: String) = view.showError(error)

    /**
     * Returns null when no highlight id was given or when no loaded task carries that id.
     */
    private fun findHighlightedTask(): Task? {
        return highlightTaskId?.let { id ->
            fatTasks.find { it.task.id == id }?.task
        }
    }

    /**
     * For example, with PersonalTeam and currentUserId 7, only tasks whose ownerUserId is 7 are
     * visible; RegularTeam compares teamId with the team's id, and NoTeam makes every task
     * visible.
     */
    private fun isTaskVisible(task: Task): Boolean {
        return when (selectedTeamInfo) {
            is TeamType.NoTeam -> true
            is TeamType.PersonalTeam -> task.ownerUserId == currentUserId
            is TeamType.AllTeams -> visibleTaskIds.contains(task.id)
            is TeamType.RegularTeam -> {
                task.teamId == (selectedTeamInfo as TeamType.RegularTeam).id
            }
        }
    }

    /**
     * Each clear helper follows one pattern: first empty that view layer so stale items do not
     * remain, then show the callback's message for that layer.
     */
    private fun clearAutomaticHyperlinks() {
        view.showAutomaticHyperlinks(emptyList())
        showError(callback.automaticHyperlinksErrorMessage())
    }

    private fun clearHyperlinkInfos() {
        view.showHyperlinkInfos(emptyList())
        showError(callback.hyperlinkInfosErrorMessage())
    }

    private fun clearMarkups() {
        view.showMarkupsWithBounds(emptyList())
        showError(callback.markupsErrorMessage())
    }

    private fun clearMultiHyperlinks() {
        view.showMultiHyperlinks(emptyList())
        showError(callback.multiHyperlinksErrorMessage())
    }

    private fun clearPins() {
        view.showPins(emptyList())
        showError(callback.pinsErrorMessage())
    }

    // Publishes only once attachment, form and floorplan hyperlinks have all been received.
    private fun publishHyperlinks() {
        // Each early return waits for the missing kind, and the next received callback runs this
        // again. For example, attachments and then floorplans arrive and nothing is shown; once
        // forms arrive, all three are joined and published.
        val attachmentHyperlinks = attachmentHyperlinks ?: return
        val formHyperlinks = formHyperlinks ?: return
        val floorplanHyperlinks = floorplanHyperlinks ?: return
        // The joined list, in attachment, form, floorplan order, is built into a store over the
        // hyperlinkInfos collection with its decider, and HyperlinkInfoObserver shows the result.
        SortJobRunner.run(
            DeferredCall(
                attachmentHyperlinks + formHyperlinks + floorplanHyperlinks,
                FilteredStoreBuilder(
                    deps.modelCollections().hyperlinkInfos,
                    deps.opDecidersProvider.hyperlinkInfoDecider()
                )
            ), modelScheduler,
            deps.schedulers().mainThread(),
            HyperlinkInfoObserver()
        )
    }

    /**
     * A failure from any of the three hyperlink sources empties the whole hyperlink-info layer;
     * the stored lists keep their earlier values.
     */
    override fun onAttachmentsFailed(projectId: UUID) = clearHyperlinkInfos()

    override fun onAttachmentsReceived(hyperlinks: List<HyperlinkInfo.Attachment>) {
        attachmentHyperlinks = hyperlinks
        publishHyperlinks()
    }

    override fun onFormHyperlinksCompleted(projectId: UUID) {}

    override fun onFormHyperlinksFailed(projectId: UUID) = clearHyperlinkInfos()

    override fun onFormHyperlinksReceived(hyperlinks: List<HyperlinkInfo.Form>) {
        formHyperlinks = hyperlinks
        publishHyperlinks()
    }

    override fun onAttachmentsCompleted(projectId: UUID) {}

    override fun onFloorplanHyperlinksCompleted(projectId: UUID) {}

    override fun onFloorplanHyperlinksFailed(projectId: UUID) = clearHyperlinkInfos()

    override fun onFloorplanHyperlinksReceived(hyperlinks: List<HyperlinkInfo.Floorplan>) {
        floorplanHyperlinks = hyperlinks
        publishHyperlinks()
    }

    /**
     * When forms are allowed, forms mode is enabled and the list comes later from
     * onFormHyperlinksReceived. Otherwise forms count as received but empty, so attachments and
     * floorplans can still publish.
     */
    override fun onProjectFound(fatProject: FatProject) {
        val canUseForms = fatProject.project.canUseForms
        when {
            canUseForms -> callback.enableFormsMode()
            !canUseForms -> resetFormHyperlinks()
        }
        view.setPlanName(fatProject.project.planName)
    }

    override fun onProjectRefreshed(projectId: UUID) {}

    /**
     * A missing project also marks forms as received but empty, for the same reason.
     */
    override fun onProjectMissing(projectId: UUID) = resetFormHyperlinks()

    override fun onProjectSynced(projectId: UUID) {}

    /**
     * Role events for other users are ignored; only the current user's entry is stored and passed
     * to the view.
     */
    override fun onProjectUserChanged(projectUser: ProjectUser) {
        if (projectUser.userId == currentUserId) {
            selectedProjectUser = projectUser
            view.setCurrentUserRole(
                userId = projectUser.userId,
                role = projectUser.role
            )
        }
    }

    override fun onProjectFetched(projectId: UUID) = clearMultiHyperlinks()

    override fun onProjectLoadFailed(projectId: UUID) = showError(callback.projectErrorMessage())

    override fun onFatRfiPlansFetched(projectId: UUID) {}

    /**
     * The list is kept in a field and built into a store over the fatRfiPlans collection with no
     * decider; RfiPlanObserver shows the result.
     */
    override fun onFatRfiPlansLoaded(fatRfiPlans: List<FatRfiPlan>) {
        this.fatRfiPlans = fatRfiPlans
        SortJobRunner.run(
            DeferredCall(
                fatRfiPlans,
                FilteredStoreBuilder(
                    deps.modelCollections().fatRfiPlans,
                    null
                )
            ), modelScheduler,
            deps.schedulers().mainThread(),
            RfiPlanObserver()
        )
    }

    override fun onFatRfiPlansSynced(projectId: UUID) {}

    override fun onMarkupsCompleted(projectId: UUID) {}

    override fun onMarkupsFailed(projectId: UUID) = clearMarkups()

    /**
     * Each markup goes through a pipeline. The TextGeometryFitter uses the supplied TextMeasurer,
     * and its lambda copies a markup with geoData set to the new bounds; ModelSorter then orders
     * the results. MarkupObserver receives them as MarkupWithBounds.
     */
    override fun onMarkupsReceived(markups: List<Markup>) {
        SortJobRunner.run(
            DeferredCall(
                markups,
                MarkupTransformPipeline(
                    TextGeometryFitter(
                        textMarkupBoundsTransformerCallback,
                        { update, newBounds -> update.copy(geoData = newBounds) }
                    ), ModelSorter()
                )
            ), modelScheduler,
            deps.schedulers().mainThread(),
            MarkupObserver()
        )
    }

    override fun onSheetLoaded(sheet: Sheet) = view.showSheet(sheet)

    override fun onSheetMissing(floorplanId: UUID, sheetId: UUID) = showError(callback.sheetErrorMessage())

    override fun onSheetRefreshed(floorplanId: UUID, sheetId: UUID) {}

    override fun onSheetsCompleted(floorplanId: UUID) {}

    override fun onSheetsFailed(floorplanId: UUID) = showError(callback.floorplanErrorMessage())

    override fun onSheetsReceived(sheets: List<Sheet>) = view.showActiveSheets(sheets)

    override fun onHyperlinksCompleted(projectId: UUID) {}

    override fun onHyperlinksFailed(projectId: UUID) = clearAutomaticHyperlinks()

    /**
     * Built into a store over the automaticHyperlinks collection with its decider;
     * AutomaticHyperlinkObserver shows the result or clears the layer.
     */
    override fun onHyperlinksReceived(automaticHyperlinks: List<AutomaticHyperlink>) {
        SortJobRunner.run(
            DeferredCall(
                automaticHyperlinks,
                FilteredStoreBuilder(
                    deps.modelCollections().automaticHyperlinks,
                    deps.opDecidersProvider.automaticHyperlinkDecider()
                )
            ),
            modelScheduler,
            deps.schedulers().mainThread(),
            AutomaticHyperlinkObserver()
        )
    }

    override fun onMaxSheetsCountLoaded(maxFreshSheetsCount: Int?) = view.showMaxFreshSheetsCount(maxFreshSheetsCount)

    override fun onLoadCompleted() {}

    override fun onRetry() = super<UserActionListener>.onRetry()

    /**
     * Centering happens only on a sheet with a point of interest, and only if the highlighted
     * multi-hyperlink is in this batch. It runs at once, before the background sort below, so the
     * view may move before the new layer appears.
     */
    override fun onMultiHyperlinksLoaded(multiHyperlinks: List<MultiHyperlink>) {
        if (sheetHasPOI) {
            highlightMultiHyperlinkId?.let { id ->
                multiHyperlinks.find { it.id == id }?.let { highlightedMultiHyperlink ->
                    view.centerOnPosition(highlightedMultiHyperlink.positionX, highlightedMultiHyperlink.positionY)
                }
            }
        }

        SortJobRunner.run(
            DeferredCall(
                multiHyperlinks,
                FilteredStoreBuilder(
                    deps.modelCollections().multiHyperlinks,
                    deps.opDecidersProvider.multiHyperlinkDecider()
                )
            ),
            modelScheduler,
            deps.schedulers().mainThread(),
            MultiHyperlinkObserver()
        )
    }

    override fun onWatchedTasksFailed(projectId: UUID) {}

    /**
     * The new ids replace the old set, and the stored tasks are re-run through onTasksReceived so
     * the pins pick up the new visibility. Before any tasks arrive, this publishes an empty pin
     * set.
     */
    override fun onWatchedTaskIdsLoaded(tasksIds: List<UUID>) {
        visibleTaskIds = tasksIds.toSet()
        onTasksReceived(fatTasks)
    }

    /**
     * Each pin records its task, whether it is the highlighted one, its visibility under the team
     * mode, and the AccessChecker result.
     */
    override fun onTasksReceived(fatTasks: List<FatTask>) {
        this.fatTasks = fatTasks
        val pins = fatTasks.map { task ->
            val accessible = AccessChecker.isAccessible(highlightTaskId)
            Pin(task, task.task.id == highlightTaskId, isTaskVisible(task.task), accessible)
        }
        // Both coordinates are required; a highlighted task with a null positionX or positionY
        // leaves the view where it is.
        if (sheetHasPOI) findHighlightedTask()?.let {
            val positionX = it.positionX
            val positionY = it.positionY
            if (positionX != null && positionY != null) {
                view.centerOnPosition(positionX, positionY)
            }
        }
        // The pins are built into a store over the taskRecords collection with no decider, and
        // PinObserver shows them.
        SortJobRunner.run(
            DeferredCall(
                pins,
                FilteredStoreBuilder(deps.modelCollections().taskRecords, null)
            ),
            modelScheduler,
            deps.schedulers().mainThread(),
            PinObserver()
        )
    }

    /**
     * Splits the last received tasks into visible and hidden ids, keeping the input order. For
     * example, in PersonalTeam mode for user 7, with tasks owned by 7, 8, 7, the result is
     * ([first, third], [second]). Both lists are empty before any tasks arrive.
     */
    fun partitionTasksByVisibility(): Pair<List<UUID>, List<UUID>> {
        val visible = mutableListOf<UUID>()
        val hidden = mutableListOf<UUID>()
        for (task in this.fatTasks) {
            val id = task.task.id
            if (isTaskVisible(task.task)) {
                visible.add(id)
            } else {
                hidden.add(id)
            }
        }
        return Pair(visible, hidden)
    }

    /**
     * Every observer below receives its result on the main thread. In onError, super logs the
     * error first, and then a clear helper empties the layer and shows its message.
     */
    private inner class AutomaticHyperlinkObserver : LogOnErrorSubscriber<SortedStore<AutomaticHyperlink>>() {
        override fun onNext(hyperlinks: SortedStore<AutomaticHyperlink>) {
            view.showAutomaticHyperlinks(hyperlinks)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearAutomaticHyperlinks()
        }
    }

    private inner class HyperlinkInfoObserver : LogOnErrorSubscriber<SortedStore<out HyperlinkInfo>>() {
        override fun onNext(hyperlinkInfos: SortedStore<out HyperlinkInfo>) {
            view.showHyperlinkInfos(hyperlinkInfos)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearHyperlinkInfos()
        }
    }

    private inner class MarkupObserver : LogOnErrorSubscriber<List<MarkupWithBounds<Markup>>>() {
        override fun onNext(markupsWithBounds: List<MarkupWithBounds<Markup>>) {
            view.showMarkupsWithBounds(markupsWithBounds)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearMarkups()
        }
    }

    private inner class MultiHyperlinkObserver : LogOnErrorSubscriber<SortedStore<MultiHyperlink>>() {
        override fun onNext(multiHyperlinks: SortedStore<MultiHyperlink>) {
            view.showMultiHyperlinks(multiHyperlinks)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearMultiHyperlinks()
        }
    }

    private inner class RfiPlanObserver : LogOnErrorSubscriber<SortedStore<FatRfiPlan>>() {
        override fun onNext(rfiPlans: SortedStore<FatRfiPlan>) {
            view.showRfiPlans(rfiPlans)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearPins()
        }
    }

    private inner class PinObserver : LogOnErrorSubscriber<SortedStore<Pin>>() {
        override fun onNext(pins: SortedStore<Pin>) {
            view.showPins(pins)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            clearPins()
        }
    }

    /**
     * Gives the presenter the error text for each layer and switches forms mode on or off.
     */
    interface SheetCallback {
        fun floorplanErrorMessage(): String
        fun hyperlinkInfosErrorMessage(): String
        fun enableFormsMode()
        fun disableFormsMode()
        fun pinsErrorMessage(): String
        fun projectErrorMessage(): String
        fun markupsErrorMessage(): String
        fun sheetErrorMessage(): String
        fun multiHyperlinksErrorMessage(): String
        fun automaticHyperlinksErrorMessage(): String
    }

    /**
     * The view surface that the presenter updates; the collections it receives come from the
     * sorted stores or lists built above, or are empty when a layer is cleared.
     */
    interface SheetView2 : View2 {
        fun showSheet(sheet: Sheet)
        fun setPlanName(projectPlanName: Project.PlanName)
        fun showActiveSheets(activeOrderedSheets: List<Sheet>)
        fun showPins(pins: Collection<Pin>)
        fun showMarkupsWithBounds(markupsWithBounds: Collection<MarkupWithBounds<Markup>>)
        fun centerOnPosition(posX: Int, posY: Int)
        fun showHighlightedMarkups(highlights: Collection<MarkupWithBounds<Markup>>)
        fun showError(error: String)
        fun showMaxFreshSheetsCount(maxFreshSheetsCount: Int?)
        fun showHyperlinkInfos(hyperlinkInfos: Collection<HyperlinkInfo>)
        fun showAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>)
        fun showMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>)
        fun showRfiPlans(rfiPlans: Collection<FatRfiPlan>)
        fun setCurrentUserRole(userId: Long, role: ProjectUserRole)
    }
}
