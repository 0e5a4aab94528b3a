package app.cache.impl

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import app.util.ImageSharer
import net.cydalio.app.exceptions.AndroidPermissionNotAcquiredException
import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.logger.Lumber
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

internal class ImageLocation {
  /**
   * Returns the uri of the saved image file, or null if the file does not exist.
   */
  private fun findSavedImageUri(directory: File, fileName: String): Uri? {
    val file = newFileIn(directory, fileName)
    return if (file.exists()) {
      Uri.fromFile(file)
    } else {
      null
    }
  }

  /**
   * Save the bitmap to disk.
   */
  private fun writeBitmapFile(directory: File, fileName: String, bitmap: Bitmap) {
    val file = newFileIn(directory, fileName)
    var bos: OutputStream? = null

    try {
      bos = BufferedOutputStream(FileOutputStream(file))
      val jpegQuality = 90
      // JPEG at quality 90; compress returning false is only logged at info level.
      val result = bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bos)
      if (!result) {
        Lumber.i("Image NOT put up for public access: $fileName (${directory.name})")
      }
    } catch (e: FileNotFoundException) {
      Lumber.e(e, "File not found on disk to be WRITTEN (${directory.name})")
    } finally {
      // Close failures are logged at debug level so they never hide the write outcome.
      try {
        bos?.close()
      } catch (e: IOException) {
        Lumber.d(e)
      }
    }
  }

  /**
   * Write image to gallery.
   * On image save, broadcast scan the image in media to show into gallery app.
   */
  @Throws(AndroidPermissionNotAcquiredException::class)
  fun saveImageToGallery(context: Context, fileName: String, bitmap: Bitmap): Boolean {
    // Returns false when the pictures directory is missing and cannot be created; the permission
    // check runs only after that.
    val pictureDirectory = ensurePicturesDirectory()
    return if (pictureDirectory == null) {
      false
    } else {
      if (!PermissionUtils.hasStoragePermission(context)) {
        throw AndroidPermissionNotAcquiredException(
          PermissionUtils.AppPermissions.WRITE_EXTERNAL_STORAGE.permissionString
        )
      }
      // Write failures are logged, not thrown, so success is judged by whether the file exists
      // afterwards.
      writeBitmapFile(pictureDirectory, fileName, bitmap)
      // A file left from an earlier save with the same name also makes this non-null.
      val imageUri = findSavedImageUri(pictureDirectory, fileName)
      if (imageUri == null) {
        false
      } else {
        // This is needed to show the image in gallery apps.
        broadcastMediaScan(context, imageUri)
        true
      }
    }
  }

  fun publishBitmap(bitmap: Bitmap, fileName: String, context: Context) {
    ImageSharer.saveBitmapToGallery(bitmap, fileName, context)
  }

  companion object {
    private fun newFileIn(directory: File, fileName: String): File {
      return File(directory, fileName)
    }

    /**
     * Returns the public pictures directory, creating it if absent; null when it cannot be
     * created.
     */
    private fun ensurePicturesDirectory(): File? {
      val pictureDirectory: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        ?: return null
      return if (!pictureDirectory.exists()) {
        if (pictureDirectory.mkdirs()) {
          pictureDirectory
        } else {
          null
        }
      } else {
        pictureDirectory
      }
    }

    /**
     * Asks the media scanner to scan the image file so that gallery apps show it.
     */
    private fun broadcastMediaScan(context: Context, imageUri: Uri) {
      // The scan broadcast lets gallery apps list the new file.
      val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
      intent.data = imageUri
      context.sendBroadcast(intent)
    }
  }
}
