/*
 * Checks on a background scheduler whether a user may open an attachment, then reports the answer
 * to a caller on the main-thread scheduler. checkFileAccess builds a one-off checker, which asks
 * the callback for a loading dialog, runs an AccessQuery through Single.create and hands the
 * Boolean to an AccessCheckSubscriber. The subscriber dismisses that dialog and then calls
 * onFileAccessChecked. On error it only dismisses the dialog and logs, so the callback gets no
 * answer. The callback and the dialog are reached through weak references, so either may already
 * be gone when the result arrives.
 */
package app.gardebex

import android.content.Context
import app.dialog.LoadingDialogs
import app.dialog.SimpleDialogs
import app.rx.SubscriptionUtils
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.db.daos.AttachmentDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.util.UUID

class FileAccessChecker private constructor(private val attachmentDao: AttachmentDao,
                                                  private val fwSchedulers: RxSchedulers,
                                                  private val attachment: Attachment,
                                                  private val projectId: UUID) {

    /**
     * Set from the callback at the start of performAccessCheck. It is null when the callback is
     * gone or returns no dialog, and then nothing is dismissed.
     */
    private var loadingDialog: DialogHandle? = null

    interface FileAccessCallback {
        fun onFileAccessChecked(canAccessFile: Boolean, attachment:Attachment)
        fun getLoadingDialog(): DialogHandle?
    }

    private class AccessQuery(private val attachment: Attachment,
                              private val attachmentDao: AttachmentDao,
                              private val currentUserId: Long,
                              private val projectId: UUID
    ) : Single.OnSubscribe<Boolean> {

        override fun call(t: SingleSubscriber<in Boolean>) {

            // Returns without emitting when SubscriptionUtils.isSubscribed reports false, so the
            // DAO query is skipped in that case.
            if (!SubscriptionUtils.isSubscribed(t)) return

            t.onSuccess(attachmentDao.canUserAccessAttachment(attachment.id, currentUserId, projectId))
        }
    }

    private class AccessCheckSubscriber(private val attachment: Attachment,
                                        private val callbackRef: WeakReference<FileAccessCallback>,
                                        private val loadingDialogRef: WeakReference<DialogHandle?>) : SingleSubscriber<Boolean>() {

        override fun onSuccess(canAccessFile: Boolean) {
            loadingDialogRef.get()?.dismiss()
            callbackRef.get()?.onFileAccessChecked(canAccessFile, attachment)
        }

        /**
         * Failures end here: the callback is never told, so a caller waiting on
         * onFileAccessChecked gets no reply.
         */
        override fun onError(error: Throwable?) {
            loadingDialogRef.get()?.dismiss()

            if (error != null) {
                Lumber.logger.e(error, "File access check failed")
            }
        }
    }

    private fun performAccessCheck(fileAccessCallbackWr: WeakReference<FileAccessCallback>, currentUserId: Long) {

        val callback = fileAccessCallbackWr.get()

        loadingDialog = callback?.getLoadingDialog()

        // The DAO query runs on the dbScheduler() scheduler, and both subscriber methods run on
        // mainThreadScheduler(), so the dialog is dismissed and the callback is called there.
        Single.create(AccessQuery(attachment, attachmentDao, currentUserId,  projectId))
                .subscribeOn(fwSchedulers.dbScheduler())
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(AccessCheckSubscriber(attachment, fileAccessCallbackWr, WeakReference(loadingDialog)))
    }

    companion object {

        fun createLoadingDialog(context: Context): DialogHandle {
            return LoadingDialogs.createLoadingDialog(context, false)
        }

        fun createPermissionDeniedDialog(context: Context): DialogHandle? {

            return SimpleDialogs.createSimpleDialog(context,
                    message = context.getString(R.string.fw_permission_denied_to_view_file))
        }

        /**
         * This is the only entry point, since the constructor is private. Each call makes a fresh
         * checker with its own loadingDialog.
         */
        fun checkFileAccess(attachmentDao: AttachmentDao,
                            fwSchedulers: RxSchedulers,
                            attachment: Attachment,
                            currentUserId: Long,
                            projectId: UUID,
                            fileAccessCallbackWr: WeakReference<FileAccessCallback>) {

            val fileAccessChecker = FileAccessChecker(attachmentDao, fwSchedulers, attachment, projectId)
            fileAccessChecker.performAccessCheck(fileAccessCallbackWr, currentUserId)
        }
    }
}
