/*
 * Publishes files and bitmaps into shared MediaStore collections. Each row is inserted with
 * IS_PENDING set to 1, filled through the content resolver, then updated to 0 so other apps see
 * it; a null output stream or a failed compression deletes the row. saveFileAsync wraps the file
 * copy in an RxJava Single that emits true only after the row is published.
 */
package app.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.rx.SubscriptionUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileInputStream
import java.io.OutputStream
import net.cydalio.logger.Lumber
import rx.Single
import rx.SingleSubscriber

object ImageSharer {

    private fun writeFileToMediaStore(
        context: Context,
        directory: String,
        fileName: String,
        mimeType: String,
        fileUri: Uri,
        singleSubscriber: SingleSubscriber<in Boolean>
    ) {
        // Stays false unless every step through publishing succeeds; it is emitted on failure as
        // well.
        var result = false
        val contentValue = ContentValues()
        // RELATIVE_PATH and IS_PENDING need API level 29 or later.
        contentValue.put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
        contentValue.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValue.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        contentValue.put(MediaStore.MediaColumns.IS_PENDING, 1)

        val contentResolver = context.contentResolver
        val uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValue)
        if (uri != null) {
            // fileUri.path is read as a local file path.
            val inputStream = BufferedInputStream(FileInputStream(fileUri.path))
            val os = contentResolver.openOutputStream(uri)
            try {
                if (os == null) {
                    contentResolver.delete(uri, null, null)
                } else {
                    val outputStream: OutputStream =
                        os as? BufferedOutputStream ?: BufferedOutputStream(os, 8 * 1024)
                    outputStream.use {
                        val buffer = ByteArray(4 * 1024)
                        var read: Int
                        // Copies 4 KiB at a time until read returns -1.
                        while (inputStream.read(buffer).also { read = it } != -1) {
                            os.write(buffer, 0, read)
                        }
                    }

                    inputStream.close()
                    // Clearing first makes the update change only IS_PENDING, which publishes the
                    // entry.
                    contentValue.clear()
                    contentValue.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    contentResolver.update(uri, contentValue, null, null)
                    result = true
                }
            } catch (e: Exception) {
                Lumber.logger.error("Failed to store file using Media store $e")
            }
        }
        // No value is delivered once the subscriber has unsubscribed.
        if (SubscriptionUtils.isSubscribed(singleSubscriber)) {
            singleSubscriber.onSuccess(result)
        }
    }

    fun saveBitmapToGallery(bitmap: Bitmap, fileName: String, context: Context) {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)

        val resolver = context.contentResolver
        // external_primary targets the primary shared storage volume.
        val uri =
            resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), contentValues)

        if (uri == null) {
            Lumber.logger.logWarning("Failed to insert Image into content resolver: $fileName)")
            return
        }

        val outputStream = resolver.openOutputStream(uri)
        if (outputStream == null) {
            Lumber.logger.logWarning("Content provider crashed when opening the uri: $uri")
            return
        }

        val success = outputStream.use {
            // JPEG at quality 90; compress returns false on failure, and use closes the stream
            // either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }

        if (success) {
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        } else {
            // A failed compression removes the pending row instead of leaving a partial image.
            resolver.delete(uri, null, null)
            Lumber.logger.logWarning("Image NOT put up for public access: $fileName)")
        }
    }

    fun saveFileAsync(
        fileUri: Uri,
        context: Context,
        fileName: String,
        directory: String,
        mimeType: String
    ): Single<Boolean> {
        // The copy runs on subscription, on the subscribing thread unless a scheduler is applied.
        return Single.create { singleSubscriber ->
            writeFileToMediaStore(
                context,
                directory,
                fileName,
                mimeType,
                fileUri,
                singleSubscriber
            )
        }
    }
}
