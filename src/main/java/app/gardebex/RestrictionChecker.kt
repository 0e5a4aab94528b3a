/*
 * Asks on a background scheduler whether an attachment is restricted within a project, then
 * delivers the Boolean to a weakly held callback on the main-thread scheduler.
 * checkFileRestriction creates a checker per call. performRestrictionCheck takes a loading dialog
 * from the callback and runs RestrictionQuery, and RestrictionSubscriber dismisses the dialog
 * before reporting. Errors dismiss the dialog and are logged but never reach the callback.
 */
package app.gardebex

import android.content.Context
import app.dialog.LoadingDialogs
import app.rx.SubscriptionUtils
import app.dialog3.DialogHandle
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Mirrors FileAccessChecker but asks whether the attachment is restricted, with no user
 * involved.
 */
class RestrictionChecker(private val attachmentDao: AttachmentDao,
                         private val fwSchedulers: RxSchedulers,
                         private val attachment: Attachment,
                         private val projectId: UUID) {

    /**
     * Filled from RestrictionCallback.getLoadingDialog in performRestrictionCheck. It stays null
     * when the callback reference is already cleared.
     */
    private var loadingDialog: DialogHandle? = null

    interface RestrictionCallback {
        fun onRestrictionChecked(isFileRestricted: Boolean, attachment: Attachment)
        fun getLoadingDialog(): DialogHandle?
    }

    private class RestrictionQuery(private val attachment: Attachment,
                                   private val attachmentDao: AttachmentDao,
                                   private val projectId: UUID
    ) : Single.OnSubscribe<Boolean> {

        override fun call(t: SingleSubscriber<in Boolean>) {

            // Emits nothing when SubscriptionUtils.isSubscribed returns false, which skips the
            // isAttachmentRestricted query.
            if (!SubscriptionUtils.isSubscribed(t)) return

            t.onSuccess(attachmentDao.isAttachmentRestricted(attachment.id, projectId))
        }
    }

    private class RestrictionSubscriber(private val attachment: Attachment,
                                        private val callbackRef: WeakReference<RestrictionCallback>,
                                        private val loadingDialogRef: WeakReference<DialogHandle?>) : SingleSubscriber<Boolean>() {

        /**
         * The dialog is dismissed first. If either weak reference was cleared, that step or the
         * callback is silently skipped.
         */
        override fun onSuccess(isFileRestricted: Boolean) {
            loadingDialogRef.get()?.dismiss()
            callbackRef.get()?.onRestrictionChecked(isFileRestricted, attachment)
        }

        override fun onError(error: Throwable?) {
            loadingDialogRef.get()?.dismiss()

            if (error != null) {
                Lumber.logger.e(error, "File restriction check failed")
            }
        }
    }

    /**
     * The callback is read once here, only to fetch the dialog. The subscriber later re-reads the
     * same weak reference, so the callback can be collected in between and miss the result.
     */
    private fun performRestrictionCheck(fileRestrictionStatusCallbackWr: WeakReference<RestrictionCallback>) {

        val callback = fileRestrictionStatusCallbackWr.get()

        loadingDialog = callback?.getLoadingDialog()

        Single.create(RestrictionQuery(attachment, attachmentDao,  projectId))
                .subscribeOn(fwSchedulers.dbScheduler())
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(RestrictionSubscriber(attachment, fileRestrictionStatusCallbackWr, WeakReference(loadingDialog)))
    }

    companion object {

        fun createLoadingDialog(context: Context): DialogHandle {
            return LoadingDialogs.createLoadingDialog(context, false)
        }

        /**
         * Unlike FileAccessChecker, the constructor is public, so callers may also build a checker
         * directly. performRestrictionCheck is private and reachable only through this function.
         */
        fun checkFileRestriction(attachmentDao: AttachmentDao,
                                 fwSchedulers: RxSchedulers,
                                 attachment: Attachment,
                                 projectId: UUID,
                                 fileRestrictionStatusCallbackWr: WeakReference<RestrictionCallback>) {

            val fileRestrictionChecker = RestrictionChecker(attachmentDao, fwSchedulers, attachment, projectId)
            fileRestrictionChecker.performRestrictionCheck(fileRestrictionStatusCallbackWr)
        }
    }
}
