/*
 * Turns a loaded attachment list into adapter rows for the view. onAttachmentsLoaded keeps the
 * list, a sort job orders a copy by creation date on the model-handling executor, and the
 * subscriber, back on the main thread, walks the sorted store and inserts a date header row before
 * each new calendar day. The project user's role, kept from onProjectUserChanged, feeds the photo
 * permission check, the admin check and the permission shown in the view. Deletion goes through
 * the upload scheduler with a ten-second delay. Load and sort errors are formatted through
 * Formatter2 before they are shown.
 */
package app.attachments2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.comparators.ModelComparator
import app.compose.ui.ActionItem
import app.fields.Folder2
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.markup2.PermissionGuard
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.util.SortComparators
import app.util.TextHelper
import app.work.AttachmentUploadScheduler
import forms.AttachmentOperations
import net.cydalio.app.lib.Duration
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.ProjectUser
import net.cydalio.models.isPhoto
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import java.util.UUID
import java.util.concurrent.TimeUnit

class AttachmentsPresenter(
    view: AttachmentsView,
    private val deps: PresenterKeyDeps,
    private val attachmentsEngineer: AttachmentOperations,
    private val currentUserId: Long,
    private val attachmentRemovalWorker: AttachmentUploadScheduler,
    private val callback: Formatter2
) : BasePresenter<AttachmentsPresenter.AttachmentsView>(view), AttachmentListener, UserActionListener,
    AttachmentActions {

    /**
     * Holds the latest list from onAttachmentsLoaded; each load replaces it rather than merging
     * into it.
     */
    private var attachments: List<Attachment> = emptyList()
    /**
     * Stays UNKNOWN until onProjectUserChanged runs, so isPhotoAllowed and isUserAdmin use that
     * role before then.
     */
    private var userRole: ProjectUserRole = ProjectUserRole.UNKNOWN
    private val comparator = AttachmentDateComparator()

    // Sorting runs on the model-handling executor
    private val workerScheduler = ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)

    /**
     * A null attachment gives false. Otherwise the permission check for this user and role must
     * return Allowed and the kind must count as a photo, so a video is refused even when
     * permission is allowed.
     */
    override fun isPhotoAllowed(attachment: Attachment?): Boolean = attachment?.run {
        attachmentsEngineer.resolveAttachmentPermission(currentUserId, userRole, this) ==
                PermissionGuard.PermissionCheck.Allowed &&
                kind.isPhoto
    } ?: false

    override fun isUserAdmin(): Boolean = userRole.isAdmin()

    override fun onLoadStarted() {
    }

    /**
     * Passes the id to cancelUpload on the same scheduler that scheduleDeletion queues work on.
     */
    override fun deleteAttachment(attachmentId: UUID) {
        attachmentRemovalWorker.cancelUpload(attachmentId)
    }

    override fun scheduleDeletion(attachmentId: UUID) {
        // Queues work for this id after a ten-second delay.
        attachmentRemovalWorker.scheduleUpload(attachmentId, Duration(10L, TimeUnit.SECONDS))
    }

    override fun onLoadError(throwable: Throwable) {
        view.showError(callback.throwableMessage(throwable))
        Lumber.d(throwable)
    }

    /**
     * The role is stored before the view is updated, so every later permission check uses the new
     * role.
     */
    override fun onProjectUserChanged(projectUser: ProjectUser) {
        userRole = projectUser.role
        view.showPermission(attachmentsEngineer.toPermission(projectUser.role))
    }

    override fun onAttachmentsLoaded(attachments: List<Attachment>) {
        this.attachments = attachments
        sortAndPublish()
    }

    private fun sortAndPublish() {
        val store = FilteredStoreBuilder(comparator, deps.opDecidersProvider.attachmentDecider())
        // Sorts a fresh copy, so the sort job never works on the list object that was handed to
        // onAttachmentsLoaded.
        val sim = ArrayList<Attachment>(attachments.size)
        sim.addAll(attachments)
        val p = DeferredCall(sim, store)

        // Sorting runs on workerScheduler, and the sorted store reaches AttachmentListSubscriber
        // on the main thread, where it updates the view.
        SortJobRunner.run(
            p, workerScheduler,
            deps.schedulers.mainThread(),
            AttachmentListSubscriber()
        )
    }


    // Formats dates and errors for the view
    interface Formatter2 {
        fun formatDate(date: DateTime): String
        fun throwableMessage(throwable: Throwable): String
        fun errorMessage(throwable: Throwable?): String
    }

    interface AttachmentsView : View2 {
        fun showAttachments(
            adapterItems: List<AdapterItem<*>>,
            sortedItems: SortedStore<Attachment>?,
            totalNumberOfActiveFolders: Int
        )

        fun showFilterName(filterName: String)
        fun showPermission(permission: PermissionGuard.PermissionCheck)
        fun showShortMessage(messageString: String, action: ActionItem? = null) {}
        fun showError(reason: String)
    }

    private inner class AttachmentListSubscriber() :
        LogOnErrorSubscriber<SortedStore<Attachment>>() {
        private fun publish(
            adapterItems: List<AdapterItem<*>>,
            attachments: SortedStore<Attachment>,
            totalNumberOfFolders: Int
        ) {
            view.showAttachments(adapterItems, attachments, totalNumberOfFolders)
        }

        override fun onNext(
            t: SortedStore<Attachment>
        ) {
            // Extra room for the date headers
            val copy = ArrayList<AdapterItem<*>>((t.size * 1.2).toInt())
            // Compares only the date part, so 09:00 and 18:00 on the same day give 0 and share one
            // header.
            val utcDateComparator = DateTimeComparator.getDateOnlyInstance()
            var lastDate: DateTime? = null
            var total = 0

            t.iterator().forEach { item: Attachment ->
                // Each new day starts with a date header
                if (lastDate == null || utcDateComparator.compare(item.deviceCreatedAt, lastDate) != 0) {
                    lastDate = item.deviceCreatedAt
                    // lastDate is a var captured by the lambda, so the compiler cannot smart-cast
                    // it, and the !! is needed even though it was just assigned.
                    val text = callback.formatDate(lastDate!!)
                    // The header's id is derived from its formatted date text through TextHelper.
                    val id = with(TextHelper) { text.toNameUuid() }
                    val group1 = Folder2.createFolderWithId(id, text)

                    copy.add(
                        AdapterItemImpl(
                            text,
                            group1,
                            AttachmentsPresenter.folderKey
                        )
                    )
                    // Counts header rows only; this total goes to the view as the number of active
                    // folders.
                    total++
                }
                val id = item.id

                // Each supported kind gets its own row key, and any other kind throws inside
                // onNext.
                val format: ItemInfoImpl<Attachment> = when (item.kind) {
                    Attachment.Kind.VIDEO -> videoKey
                    Attachment.Kind.PHOTO -> photoKey
                    Attachment.Kind.PHOTO_SPHERE -> photoSphereKey
                    else -> throw IllegalArgumentException(
                        "Unexpected " +
                                "Attachment Kind in $item"
                    )
                }

                copy.add(
                    AdapterItemImpl(
                        id,
                        item,
                        format
                    )
                )
            }
            publish(copy, t, total)
        }

        /**
         * Clears the view before showing the error. The error may be null, so only a non-null
         * error is logged.
         */
        override fun onError(e: Throwable?) {
            publish(emptyList(), emptyStore(), 0)
            view.showError(callback.errorMessage(e))
            if (e != null) {
                Lumber.d(e)
            }
        }
    }

    /**
     * Each key is a separate instance built by its own viewType() call, and onNext picks one key
     * for each row type.
     */
    companion object {
        val folderKey: ItemInfoImpl<Folder2> = ItemInfoImpl(
            ClassTagProvider.viewType(),
            Folder2::class.java
        )

        val photoKey: ItemInfoImpl<Attachment> = ItemInfoImpl(
            ClassTagProvider.viewType(),
            Attachment::class.java
        )

        val photoSphereKey: ItemInfoImpl<Attachment> = ItemInfoImpl(
            ClassTagProvider.viewType(),
            Attachment::class.java
        )

        val videoKey: ItemInfoImpl<Attachment> = ItemInfoImpl(
            ClassTagProvider.viewType(),
            Attachment::class.java
        )
    }

    /**
     * Negates compareNullsFirst on deviceCreatedAt, which reverses that helper's order. If the
     * helper sorts ascending with nulls first, an attachment from day 2 sorts before one from day
     * 1, and attachments with no date go last.
     */
    private class AttachmentDateComparator : ModelComparator<Attachment>() {
        override fun compare(
            left: Attachment?,
            right: Attachment?
        ): Int {
            return -SortComparators.compareNullsFirst(
                left?.deviceCreatedAt,
                right?.deviceCreatedAt
            )
        }
    }
}
