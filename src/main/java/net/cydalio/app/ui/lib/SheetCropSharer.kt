/*
 * Shares a cropped sheet image through the platform share flow. The public entry wraps the export
 * in an rx Single and hands it to the given runner. The disk write, the DAO lookups and the share
 * intent therefore run when that Single is subscribed. The bitmap is saved as a JPEG in the
 * temporary cache, exposed through a content URI, and sent with a subject and body that name the
 * project and sheet.
 */
package net.cydalio.app.ui.lib

import android.app.Activity
import android.graphics.Bitmap
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.CachedFileProvider
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.FileExtension
import net.cydalio.app.lib.MimeType
import rx.Single
import rx.SingleSubscriber
import app.util.ShareHelper
import app.rx.SubscriptionUtils
import java.util.UUID

object SheetCropSharer {
    fun shareSheetCrop(activity: Activity, subscriberForUi: SingleRequestRunner, sheetBitmap: Bitmap, floorplanId: UUID, appComponent: AppComponent, projectId: UUID) {
        subscriberForUi.executeSingle {
            Single.create<Any> { subscriber: SingleSubscriber<in Any> -> exportAndNotify(appComponent, sheetBitmap, projectId, floorplanId, activity, subscriber) }
        }
    }

    private fun exportAndNotify(appComponent: AppComponent,
                                sheetCropBitmap: Bitmap,
                                projectId: UUID,
                                floorplanId: UUID,
                                activity: Activity,
                                subscriber: SingleSubscriber<in Any>) {
        // A random UUID name stops each export from overwriting an earlier one in the temporary
        // cache.
        val filename = UUID.randomUUID().toString() + "." + FileExtension.ImageExtension.JpegExtension.extension
        // TODO this doesn't handle image cleanup - need to hook that up based on activity create/exit
        appComponent.twoLevelCache.putBitmapInDisk(filename, CacheDirectory.TEMP, sheetCropBitmap)
        val uri = CachedFileProvider.buildUri(filename, CacheDirectory.TEMP, true)
        val daos = appComponent.daos
        val project = daos.projectDao.findById(projectId)
        val floorplan = daos.floorplanDao.findById(floorplanId)
        // A missing project or floorplan record gives an empty name instead of stopping the share.
        val projectName = project?.name ?: ""
        val body = String.format(
                activity.getString(R.string.fw_project_name_with_value),
                projectName) + '\n' +
                String.format(activity.getString(R.string.fw_sheet_number_with_value), floorplan?.name ?: "")
        val userMessage = activity.getString(R.string.fw_made_with_cydalio)
        val emailSubject = String.format(activity.getString(R.string.fw_email_sheet_crop_subject), projectName)
        ShareHelper.shareFile(activity, uri, MimeType.ImageJpeg, emailSubject, null, emailSubject, body + "\n\n" + userMessage)
        // The success signal is skipped if the subscriber has already unsubscribed, but the share
        // intent has been launched by then either way.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(Unit)
        }
    }
}
