/*
 * Drives the RFI detail screen by collecting data from many listener callbacks into nullable
 * fields and rendering from them. Each callback that delivers attachments, plans, relations or
 * tasks stores its value and calls loadRelatedItems. That method turns every list already present
 * into adapter items on the model-handling executor and posts them to the view on the main thread.
 * Selecting an RFI, finding the project and loading the PM group each call updateEditState, which
 * sets the submit button's visibility once the RFI, role and group code are all known. The null
 * checks let these callbacks arrive in any order.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatRfiListener
import app.callbacks.FatRfiPlanListener
import app.callbacks.FatRfiRelationListener
import app.callbacks.PmGroupListener
import app.callbacks.RfiAttachmentListener
import app.callbacks.RfiTaskListener
import app.fields.AttachmentList
import app.fields.PinLink
import app.listitems.FatRfiPlanLoader
import app.listitems.FatRfiRelationLoader
import app.listitems.FatRfiTaskLoader
import app.listitems.PresenterKeyDeps
import app.listitems.RfiAttachmentListSingle
import app.presenter.BasePresenter
import app.project.presenters.ProjectListener
import app.schedulers.ExecutorScheduler
import text.StringChecks
import java.util.UUID
import net.cydalio.logger.Lumber
import net.cydalio.models.PmGroup
import net.cydalio.models.Project
import net.cydalio.models.RfiAttachment
import net.cydalio.models.RfiTask
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.FatRfiRelation
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.ProjectUserPmRole
import rx.Single
import rx.SingleSubscriber

class RfiDetailPresenter(
        view: RfiDetailView,
        private val deps: PresenterKeyDeps,
        private val currentUserId: Long)
    : BasePresenter<RfiDetailPresenter.RfiDetailView>(view),
        FatRfiListener,
        ProjectListener,
        RfiAttachmentListener,
        FatRfiPlanListener,
        FatRfiRelationListener,
        RfiTaskListener,
        ProjectDataListener,
        PmGroupListener {
    interface RfiDetailView : app.presenter.View2 {
        fun showRetry()
        fun showTasks(tasks: List<AdapterItem<*>>)
        fun showSecondaryAttachments(attachmentAdapterItems: List<AdapterItem<*>>)
        fun showAttachments(attachmentAdapterItems: List<AdapterItem<*>>)
        fun showPlans(planAdapterItems: List<AdapterItem<*>>)
        fun showRelations(relationAdapterItems: List<AdapterItem<*>>)

        fun showFatRfi(fatRfi: FatRfi)

        fun setSubmitVisible(shouldShowSubmitButton: Boolean)
    }

    /**
     * This is the background scheduler for every loader in loadRelatedItems. Results are observed
     * back on the main thread.
     */
    private val executor = ExecutorScheduler.FACTORY.create(
            deps.executors.fwModelHandlingExecutorService)
    /**
     * Each of these fields stays null until its callback delivers it. loadRelatedItems and
     * updateEditState read null as "not known yet" and skip the work that depends on it.
     */
    private var userRole: ProjectUserPmRole? = null
    private var fatRfi: FatRfi? = null
    private var attachments: List<RfiAttachment>? = null
    private var plans: List<FatRfiPlan>? = null
    private var relations: List<FatRfiRelation>? = null
    private var tasks: List<FatTask>? = null
    private var rfiTasks: List<RfiTask>? = null
    private var project: Project? = null
    private var groupCode: String? = null

    /**
     * These query objects are held in the companion, so every presenter instance shares them. The
     * four attachment queries are passed together to each RfiAttachmentListSingle.
     */
    companion object Queries {
        val attachmentQuery = ItemInfoImpl<RfiAttachment>(
                AppExecutors.get(), RfiAttachment::class.java)
        val auxiliaryQuery = ItemInfoImpl<AttachmentList>(
                AppExecutors.get(), AttachmentList::class.java)
        val relatedAttachmentQuery = ItemInfoImpl<RfiAttachment>(
                AppExecutors.get(), RfiAttachment::class.java)
        private val linkedAttachmentQuery = ItemInfoImpl<RfiAttachment>(
                AppExecutors.get(), RfiAttachment::class.java)
        val planQuery = ItemInfoImpl<FatRfiPlan>(
                AppExecutors.get(), FatRfiPlan::class.java)
        val relationQuery = ItemInfoImpl<FatRfiRelation>(
                AppExecutors.get(), FatRfiRelation::class.java)
        val taskQuery = ItemInfoImpl<PinLink>(
                AppExecutors.get(), PinLink::class.java)
        const val PAGE_SIZE = 8
    }

    /**
     * Reruns every loader whose inputs are present, not only the one whose data just changed. For
     * example, if plans arrive while attachments are already set, both attachment sections and the
     * plans are rebuilt and shown again. Each loader is a separate Single, so its result reaches
     * the view on its own.
     */
    private fun loadRelatedItems() {
        if (attachments != null) {
            // Attachments on the question go to the main section. Every other attachedTo value
            // goes to the secondary section. For example, 3 question attachments and 2 answer
            // attachments produce lists of 3 and 2.
            val (questionAttachments, answerAttachments) = attachments!!.partition {
                it.attachedTo == RfiAttachment.AttachedTo.QUESTION
            }

            Single.create(RfiAttachmentListSingle(attachmentQuery, auxiliaryQuery,
                    relatedAttachmentQuery, linkedAttachmentQuery, questionAttachments))
                    .subscribeOn(executor)
                    .observeOn(deps.schedulers.mainThread())
                    .subscribe(ResultSubscriber { view.showAttachments(it) })

            Single.create(RfiAttachmentListSingle(attachmentQuery, auxiliaryQuery,
                    relatedAttachmentQuery, linkedAttachmentQuery, answerAttachments))
                    .subscribeOn(executor)
                    .observeOn(deps.schedulers.mainThread())
                    .subscribe(ResultSubscriber { view.showSecondaryAttachments(it) })
        }
        if (plans != null)
            Single.create(FatRfiPlanLoader(planQuery, plans!!))
                    .subscribeOn(executor)
                    .observeOn(deps.schedulers.mainThread())
                    .subscribe(ResultSubscriber { view.showPlans(it) })
        if (relations != null)
            Single.create(FatRfiRelationLoader(relationQuery, relations!!))
                    .subscribeOn(executor)
                    .observeOn(deps.schedulers.mainThread())
                    .subscribe(ResultSubscriber { view.showRelations(it) })
        // Tasks need both the FatTask list and the RfiTask links, so nothing is shown until both
        // callbacks have fired.
        if (tasks != null && rfiTasks != null)
            Single.create(FatRfiTaskLoader(taskQuery, deps, tasks!!, rfiTasks!!))
                    .subscribeOn(executor)
                    .observeOn(deps.schedulers.mainThread())
                    .subscribe(ResultSubscriber { view.showTasks(it) })
    }

    /**
     * True only when all five checks hold: the RFI is a draft, the user is a CONTRIBUTOR, a real
     * group code is present, the RFI is assigned to currentUserId, and the question is not empty.
     * A null fatRfi fails the first check. A draft assigned to someone else keeps submit hidden.
     */
    private fun canEditDraft(): Boolean =
            (fatRfi?.isDraft ?: false) &&
                    userRole == ProjectUserPmRole.CONTRIBUTOR &&
                    hasGroupCode() &&
                    fatRfi?.rfi?.assigneeId == currentUserId &&
                    StringChecks.isNotEmpty(fatRfi?.rfi?.question)

    /**
     * "UNCAT" is treated the same as a missing group code.
     */
    private fun hasGroupCode(): Boolean {
        return groupCode != null && groupCode != "UNCAT"
    }

    private fun updateEditState() {
        // Until the RFI, group code and role are all known, the button's visibility is left as it
        // was instead of being changed. A null PM group keeps groupCode null, so the button stays
        // untouched.
        if (fatRfi == null || groupCode == null || userRole == null) return

        if (canEditDraft()) view.setSubmitVisible(true)
        else view.setSubmitVisible(false)

    }

    override fun onRfiAttachmentsFetched(projectId: UUID) {
    }

    override fun onFatRfiRelationsFetched(projectId: UUID) {
    }

    override fun onRfiTasksFetched(projectId: UUID) {
    }

    override fun onRfiAttachmentsFailedToLoad(projectId: UUID) {
    }

    override fun onFatRfiRelationsLoadFailed() {
    }

    override fun onFatRfiPlansSynced(projectId: UUID) {
    }

    override fun onFatRfiPlansFetched(projectId: UUID) {
    }

    override fun onFatRfiPlansLoaded(fatRfiPlans: List<FatRfiPlan>) {
        this.plans = fatRfiPlans
        loadRelatedItems()
    }

    override fun onTasksLoaded(relatedFatTasks: List<FatTask>) {
        this.tasks = relatedFatTasks
        loadRelatedItems()
    }

    override fun onRfiAttachmentsSynced(rfiAttachments: List<RfiAttachment>) {
        this.attachments = rfiAttachments
        loadRelatedItems()
    }

    override fun onFatRfiRelationsLoaded(fatRfiRelations: List<FatRfiRelation>) {
        this.relations = fatRfiRelations
        loadRelatedItems()
    }

    override fun onRfiTasksFailedToSync(projectId: UUID) {
    }

    override fun onRfiTasksSynced(rfiTasks: List<RfiTask>) {
        this.rfiTasks = rfiTasks
        loadRelatedItems()
    }

    override fun onProjectRenamedById(projectId: UUID) {
    }

    override fun onProjectSelectedById(projectId: UUID) {
    }

    override fun onFatRfiSelected(fatRfi: FatRfi) {
        // The RFI is stored before updateEditState runs, so the check sees the new RFI.
        view.showFatRfi(fatRfi)
        this.fatRfi = fatRfi
        updateEditState()
    }

    /**
     * Adapts one view method to a SingleSubscriber. On failure the error is only logged and the
     * view is not called.
     */
    private inner class ResultSubscriber(
            private val callback: (items: List<AdapterItem<*>>) -> Unit)
        : SingleSubscriber<List<AdapterItem<*>>>() {
        override fun onSuccess(adapterItems: List<AdapterItem<*>>) {
            callback.invoke(adapterItems)
        }

        override fun onError(error: Throwable) {
            Lumber.d(error)
        }
    }

    override fun onError(throwable: Throwable) {
    }

    override fun onProjectFound(fatProject: FatProject) {
        this.project = fatProject.project
        this.userRole = fatProject.currentUserPmRole
        // The role set here is one of the submit conditions, so edit state is checked again after
        // the loaders are rerun.
        loadRelatedItems()
        updateEditState()
    }

    override fun onProjectMissing(projectId: UUID) {
    }

    override fun onCancel() {
        view.showRetry()
    }

    override fun onComplete() {
    }

    override fun onPmGroupLoaded(pmGroup: PmGroup?) {
        // A null group gives a null code, which makes updateEditState return early.
        this.groupCode = pmGroup?.code
        updateEditState()
    }
}
