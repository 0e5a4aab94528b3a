package net.cydalio.app.cache

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.InputStream
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.exceptions.AndroidPermissionNotAcquiredException
import net.cydalio.app.ui.lib.BitmapDecodeOptions

interface TwoLevelCache {
    /**
     * Whether the cache can be used yet.
     */
    val isReady: Boolean

    /**
     * The two levels of the cache.
     */
    enum class Location {
        PRIMARY,
        SECONDARY
    }

    fun exists(fileName: String, directory: CacheDirectory): Boolean

    fun getFile(fileName: String): File?

    fun getBitmap(fileName: String, options: BitmapDecodeOptions): Bitmap?

    @Throws(CacheException::class)
    fun rename(oldFileName: String, newFileName: String, directory: CacheDirectory?): Boolean

    fun getUri(fileName: String, directory: CacheDirectory): Uri?

    fun clear()

    /**
     * A null directory is allowed here and in rename.
     */
    fun delete(fileName: String, directory: CacheDirectory?): Boolean

    fun trimMemory()

    /**
     * Null when the size is unknown; CachedFileProvider reports that as 0.
     */
    fun getFileSize(fileName: String, directory: CacheDirectory): Long?

    fun openFileDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor?

    fun openStream(fileName: String, directory: CacheDirectory): InputStream?

    fun clearDisk()

    /**
     * Used by CachedFileProvider for URIs not marked read-only; openFileDescriptor serves
     * read-only ones.
     */
    fun openDiskDescriptor(fileName: String, directory: CacheDirectory): ParcelFileDescriptor?

    fun getDirectory(cacheDirectory: CacheDirectory): File?

    fun loadBitmap(
        fileName: String,
        directory: CacheDirectory,
        holdInMemoryCache: Boolean,
        options: BitmapDecodeOptions
    ): Bitmap?
    fun putBitmap(fileName: String, bitmap: Bitmap, options: BitmapDecodeOptions)
    /**
     * closeInputStreamOnFinish decides whether the stream is closed here or left to the caller;
     * the stream may be null.
     */
    fun putStream(
        fileName: String,
        directory: CacheDirectory,
        inputStream: InputStream?,
        closeInputStreamOnFinish: Boolean)

    /**
     * Puts the bitmap in the given [CacheDirectory] under the given file name
     * @param fileName the name of the file to store the image in
     * @param directory the cache folder to store the image under
     * @param bitmap the bitmap to store
     * @param compressFormat the compress format to compress the image, defaults to [Bitmap.CompressFormat.JPEG]
     * @param quality integer between 0 and 100 used for format such as [Bitmap.CompressFormat.JPEG] to
     *                change the compression, defaults to 90
     */
    fun putBitmapInDisk(
        fileName: String,
        directory: CacheDirectory,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 90
    )

    /**
     * Throws when the Android permission needed to write to the gallery has not been granted.
     */
    @Throws(AndroidPermissionNotAcquiredException::class)
    fun saveBitmapToGallery(fileName: String, bitmap: Bitmap)
}
