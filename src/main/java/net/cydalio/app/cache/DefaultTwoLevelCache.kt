/*
 * Routes app file and bitmap caching across five named cache directories and one in-memory bitmap
 * cache. Each CacheDirectory maps to a location supplier, a directory name and a provider factory.
 * openDiskCache asks the supplier for the current location, builds or rebuilds that directory's
 * FileProvider when the location differs from the one it was built for, and checks through
 * LocationCallback that the location is mounted before any disk call goes through it. Bitmaps
 * decoded from disk can also be kept in BitmapMemoryCache, whose size comes from the screen and
 * heap. Instances come only from createCache, which returns the cache wrapped in
 * LockingTwoLevelCache and then ExceptionWrappingTwoLevelCache.
 */
package net.cydalio.app.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.WindowManager

import app.cache.impl.BitmapMemoryCache
import app.cache.impl.BimUiDefaults as ExceptionWrappingTwoLevelCache
import app.cache.impl.ImageLocation as GalleryImageSaver
import app.cache.impl.LockingTwoLevelCache

import app.cache2.DirectoryUtils
import app.cache2.FileCacheStore
import app.cache2.SizedCacheStore

import file.provider.DirectoryFileProvider
import file.provider.FileProvider
import file.provider.SizeLimitedFileProvider

import text.StringNormalizer

import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlin.math.min

import net.cydalio.app.cache.exceptions.DiskCacheNotAvailable
import net.cydalio.app.cache.exceptions.DiskOutOfSpace
import net.cydalio.app.exceptions.AndroidPermissionNotAcquiredException
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.BitmapDecoder
import net.cydalio.logger.Lumber

/**
 * maxSizeInBytesForTempDiskCache is passed only to the TEMP provider, and
 * numberOfLeewayBytesForTempDiskCache is the margin isReady keeps below that limit; the other four
 * directories get no size cap here.
 */
internal class DefaultTwoLevelCache private constructor(
    private val appContext: AppContext,
    private val planDirName: String,
    private val tempDirName: String,
    private val uploadDirName: String,
    private val ephemeralDirName: String,
    private val fillablePdfDirName: String,
    private val maxSizeInBytesForTempDiskCache: Long,
    private val numberOfLeewayBytesForTempDiskCache: Int,
    private val planDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
    private val tempDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
    private val uploadDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
    private val ephemeralDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
    private val fillablePdfDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
    private val callback: LocationCallback
) : TwoLevelCache {
    /**
     * Tells the cache where a location lives and whether it can be used. A null from
     * getDirectoryFile makes openDiskCache throw DiskCacheNotAvailable and makes getDirectory
     * return null.
     */
    interface LocationCallback {
        /**
         * Consulted on every openDiskCache call, even when a provider is already built, so a
         * location that stops being mounted fails the next disk access.
         */
        fun isMounted(location: TwoLevelCache.Location): Boolean

        fun getDirectoryFile(location: TwoLevelCache.Location): File?
    }

    /**
     * For each directory, holds the provider in use and the location it was built for;
     * needsRemount compares against that stored location. Writes happen only inside
     * synchronized(mountedCaches).
     */
    private val mountedCaches = HashMap<CacheDirectory, Pair<FileProvider, TwoLevelCache.Location>>()
    private val mediaStoreWriter = GalleryImageSaver()
    /**
     * Sized once at construction from computeScreenMemorySize.
     */
    private val bitmapMemoryCache = BitmapMemoryCache(
        computeScreenMemorySize(appContext.context)
    )

    /**
     * Factories run only when openDiskCache mounts or remounts a directory. Each one creates a
     * provider over the named subdirectory of the location's directory.
     */
    private val fillablePdfDirFactory = newDirectoryFactory(fillablePdfDirName)
    private val planDirFactory = newDirectoryFactory(planDirName)
    private val uploadDirFactory = newDirectoryFactory(uploadDirName)
    private val ephemeralDirFactory = newDirectoryFactory(ephemeralDirName)
    /**
     * TEMP differs from the other directories only in being capped at
     * maxSizeInBytesForTempDiskCache. isReady casts this provider to SizedCacheStore.
     */
    private val tempDirFactory: (File) -> FileProvider = { parent ->
        SizeLimitedFileProvider(
            DirectoryUtils.ensureSubdirectory(
                parent,
                tempDirName
            ),
            maxSizeInBytesForTempDiskCache
        )
    }

    /**
     * Memory entries are keyed by name and decode options only, so the same file name in two
     * directories shares one entry.
     */
    private fun loadBitmap(
        key: String,
        options: BitmapDecodeOptions
    ): Bitmap? = bitmapMemoryCache.get(key, options)

    private fun storeBitmap(
        key: String,
        bitmap: Bitmap,
        options: BitmapDecodeOptions
    ) {
        bitmapMemoryCache.put(key, options, bitmap)
    }

    /**
     * Every disk operation goes through here. It throws DiskCacheNotAvailable instead of returning
     * null when the directory cannot be reached.
     */
    private fun openDiskCache(which: CacheDirectory): FileProvider {
        logIfMainThread("Accessing disk cache from UI thread")
        val locationToBeUsed = locationFor(which)
        val factory = diskCacheFactoryFor(which)

        // The location may change at runtime, so the cache is re-created whenever it no longer matches
        if (needsRemount(which, locationToBeUsed)) {
            // The unlocked check keeps the common case free of locking. The re-check inside the
            // lock stops two threads that both saw a stale entry from each building a provider.
            synchronized(mountedCaches) {
                if (needsRemount(which, locationToBeUsed)) {
                    val dirFile = callback.getDirectoryFile(locationToBeUsed)
                            ?: unavailable("$locationToBeUsed cache not mounted")
                    // The provider built for the old location is closed before it is replaced.
                    mountedCaches[which]?.let { (cache, _) ->
                        cache?.close()
                    }
                    mountedCaches[which] = factory(dirFile) to locationToBeUsed
                }
            }
        }
        if (!callback.isMounted(locationToBeUsed)) {
            unavailable("$locationToBeUsed cache not mounted")
        }

        return mountedCaches[which]?.first
                ?: unavailable("Don't know what's happening!")
    }

    private fun diskCacheFactoryFor(which: CacheDirectory) = when (which) {
        CacheDirectory.EPHEMERAL -> ephemeralDirFactory
        CacheDirectory.UPLOAD -> uploadDirFactory
        CacheDirectory.TEMP -> tempDirFactory
        CacheDirectory.FLOORPLAN -> planDirFactory
        CacheDirectory.FILLABLE_PDF -> fillablePdfDirFactory
    }

    private fun locationFor(which: CacheDirectory) = when (which) {
        CacheDirectory.EPHEMERAL -> ephemeralDirLocationProvider.getValue()
        CacheDirectory.UPLOAD -> uploadDirLocationProvider.getValue()
        CacheDirectory.TEMP -> tempDirLocationProvider.getValue()
        CacheDirectory.FLOORPLAN -> planDirLocationProvider.getValue()
        CacheDirectory.FILLABLE_PDF -> fillablePdfDirLocationProvider.getValue()
    }

    /**
     * True when nothing is mounted yet for this directory, or when the supplier now returns a
     * location different from the one the stored provider was built for.
     */
    private fun needsRemount(
        which: CacheDirectory,
        locationToBeUsed: TwoLevelCache.Location
    ) = mountedCaches[which] == null || mountedCaches[which]?.second != locationToBeUsed

    /**
     * Builds the path without calling openDiskCache, so it neither checks isMounted nor creates a
     * provider or the subdirectory.
     */
    override fun getDirectory(cacheDirectory: CacheDirectory): File? {
        val dirFile = callback.getDirectoryFile(locationFor(cacheDirectory))
                ?: return null
        val dirName = when (cacheDirectory) {
            CacheDirectory.EPHEMERAL -> ephemeralDirName
            CacheDirectory.UPLOAD -> uploadDirName
            CacheDirectory.TEMP -> tempDirName
            CacheDirectory.FLOORPLAN -> planDirName
            CacheDirectory.FILLABLE_PDF -> fillablePdfDirName
        }
        return File(dirFile, dirName)
    }

    /**
     * Example with the defaults: the limit is 4,294,967,296 and the leeway is 5,000,000. A current
     * size of 4,290,000,000 compares 4,289,967,296 > 4,290,000,000, so the result is false.
     * Reading this opens the TEMP cache and can throw DiskCacheNotAvailable.
     */
    override val isReady: Boolean get() =
        (openDiskCache(CacheDirectory.TEMP) as SizedCacheStore)
                .run {
                    getMaxSize() - numberOfLeewayBytesForTempDiskCache > getCurrentSize()
                }

    override fun exists(
        fileName: String,
        directory: CacheDirectory
    ): Boolean = openDiskCache(directory).exists(fileName)

    override fun getBitmap(
        fileName: String,
        options: BitmapDecodeOptions
    ): Bitmap? = loadBitmap(fileName, options)

    /**
     * A null directory returns false without opening any cache. Otherwise the result comes from
     * the provider's renameFile.
     */
    override fun rename(
        oldFileName: String,
        newFileName: String,
        directory: CacheDirectory?
    ): Boolean = directory?.let { openDiskCache(it).renameFile(
        oldFileName,
        newFileName
    ) } ?: false

    override fun getUri(
        fileName: String,
        directory: CacheDirectory
    ): Uri? = openDiskCache(directory).getUri(fileName)

    override fun clear() {
        bitmapMemoryCache.beginUse()
    }

    /**
     * As with rename, a null directory returns false without touching disk.
     */
    override fun delete(fileName: String, directory: CacheDirectory?): Boolean =
            directory?.let { openDiskCache(it).delete(
                    fileName
            ) } ?: false

    /**
     * Always decodes from disk and never reads the memory cache first; getBitmap is the
     * memory-only path. A successful decode is stored under fileName and options only when
     * holdInMemoryCache is set.
     */
    override fun loadBitmap(
        fileName: String,
        directory: CacheDirectory,
        holdInMemoryCache: Boolean,
        options: BitmapDecodeOptions
    ): Bitmap? {
        val cache = openDiskCache(directory)
        // The decoder pulls its stream through this provider, so the file is opened inside
        // BitmapDecoder.decode.
        val bitmap = BitmapDecoder.decode(fileName, options, object : BitmapDecoder.InputStreamProvider {
            override fun open(fileName: String): InputStream? = cache.openInputStream(
                    fileName
            )

        })
        if (bitmap != null && holdInMemoryCache) {
            storeBitmap(fileName, bitmap, options)
        }
        return bitmap
    }

    /**
     * Empties the in-memory bitmap cache; no disk provider is touched.
     */
    override fun trimMemory() {
        bitmapMemoryCache.clear()
    }

    /**
     * Always uses EPHEMERAL. The cast requires that directory's provider to be a FileCacheStore
     * and throws ClassCastException otherwise.
     */
    override fun getFile(fileName: String): File? =
            (openDiskCache(CacheDirectory.EPHEMERAL) as FileCacheStore)
                    .createFile(fileName)

    override fun getFileSize(
        fileName: String,
        directory: CacheDirectory
    ): Long? = openDiskCache(directory).sizeOf(fileName)

    override fun openFileDescriptor(
        fileName: String,
        directory: CacheDirectory
    ): ParcelFileDescriptor? =
            openDiskCache(directory).openForRead(fileName)

    override fun putBitmap(
        fileName: String,
        bitmap: Bitmap,
        options: BitmapDecodeOptions
    ) {
        storeBitmap(fileName, bitmap, options)
    }

    @Throws(AndroidPermissionNotAcquiredException::class)
    override fun saveBitmapToGallery(fileName: String, bitmap: Bitmap) {
        // Below Android Q, saveImageToGallery is called with the context first. From Q on,
        // publishBitmap is called with the bitmap first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mediaStoreWriter.saveImageToGallery(appContext.context, fileName, bitmap)
        } else {
            mediaStoreWriter.publishBitmap(bitmap, fileName, appContext.context)
        }
    }

    override fun openStream(fileName: String, directory: CacheDirectory): InputStream? =
            openDiskCache(directory).openInputStream(fileName)

    override fun putStream(
        fileName: String,
        directory: CacheDirectory,
        inputStream: InputStream?,
        closeInputStreamOnFinish: Boolean
    ) {
        try {
            // An output stream that is already buffered is used as is; any other is wrapped. use{}
            // closes it whether or not the copy finishes.
            val output = openDiskCache(directory).openOutputStream(fileName)
            (if (output is BufferedOutputStream) output else BufferedOutputStream(
                    output,
                    DEFAULT_BUFFER_SIZE
            ))
                    .use { out ->
                        val buffer = ByteArray(4096)
                        var read: Int
                        // Callers must pass a non-null stream, or the !! throws. Copies in
                        // 4096-byte chunks until read returns -1, so a 10,000-byte input takes
                        // writes of 4096, 4096 and 1808 bytes.
                        while (inputStream!!.read(buffer).also { read = it } != -1) {
                            out.write(buffer, 0, read)
                        }
                    }
        } catch (e: IOException) {
            // A failure whose normalized message contains "enospc" is rethrown as DiskOutOfSpace
            // wrapping the original. Every other IOException is rethrown unchanged.
            if (e.message?.let { StringNormalizer.normalize(it) }
                            ?.contains("enospc") == true
            ) throw DiskOutOfSpace(e) else throw e
        } finally {
            // Runs after both success and failure. With the flag set, the caller's stream is
            // closed even when the copy throws; without it, the caller keeps ownership.
            if (closeInputStreamOnFinish) inputStream?.close()
        }
    }

    override fun putBitmapInDisk(
        fileName: String,
        directory: CacheDirectory,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int
    ) {
        try {
            // Uses the same buffering, closing and out-of-space mapping as putStream, but there is
            // no source stream to close.
            val output = openDiskCache(directory).openOutputStream(fileName)
            (if (output is BufferedOutputStream) output else BufferedOutputStream(
                    output,
                    DEFAULT_BUFFER_SIZE
            ))
                    .use { out ->
                        bitmap.compress(compressFormat, quality, out)
                    }
        } catch (e: IOException) {
            if (e.message?.let { StringNormalizer.normalize(it) }
                            ?.contains("enospc") == true
            ) throw DiskOutOfSpace(e) else throw e
        }
    }

    override fun clearDisk() {
        bitmapMemoryCache.endUse()
    }

    /**
     * Opens the file for writing, whereas openFileDescriptor opens it for reading.
     */
    override fun openDiskDescriptor(
        fileName: String,
        directory: CacheDirectory
    ): ParcelFileDescriptor? =
            openDiskCache(directory).openForWrite(fileName)

    companion object {

        // Only logs a warning; the disk access still goes ahead on the main thread.
        private fun logIfMainThread(warning: String) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Lumber.logger.warn(warning)
            }
        }

        // Each call returns a fresh factory bound to one directory name. The subdirectory is
        // ensured under whichever parent the current location supplies.
        private fun newDirectoryFactory(dirName: String): (File) -> FileProvider = { parent ->
            DirectoryFileProvider(
                DirectoryUtils.ensureSubdirectory(
                    parent,
                    dirName
                )
            )
        }

        private fun computeScreenMemorySize(context: Context): Int {
            val screenSize = Point().also {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
                    defaultDisplay.getSize(it)
                }
            }

            val x = screenSize.x
            val y = screenSize.y
            // Example for a 1080 x 1920 display: 1080 * 1920 * 4 * 2.5 = 20,736,000.
            val bitmapSize = x * y * 4 * 2.5

            // Continuing the example with a maxMemory of 268,435,456: dividing by 6 gives
            // 44,739,242. The smaller value, 20,736,000, divided by 7 gives 2,962,285.
            return ((min(bitmapSize.toLong(), Runtime.getRuntime()
                    .maxMemory() / 6)) / 7).toInt()
        }

        // The Nothing return type lets callers place it after ?: in an expression of any type.
        private fun unavailable(
            reason: String
        ): Nothing = throw DiskCacheNotAvailable(
            reason
        )

        // Defaults cap TEMP at 4L * 1024 * 1024 * 1024 = 4,294,967,296 bytes and keep 5,000,000
        // bytes of leeway.
        fun createCache(
            appContext: AppContext,
            planDirName: String,
            tempDirName: String,
            uploadDirName: String,
            ephemeralDirName: String,
            fillablePdfDirName: String,
            maxSizeInBytesForTempDiskCache: Long = 4L * 1024L * 1024L * 1024L,
            numberOfLeewayBytesForTempDiskCache: Int = 5_000_000,
            planDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
            tempDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
            uploadDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
            ephemeralDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
            fillablePdfDirLocationProvider: ValueSupplier<TwoLevelCache.Location>,
            callback: LocationCallback
        ): TwoLevelCache = DefaultTwoLevelCache(
                appContext,
                planDirName,
                tempDirName,
                uploadDirName,
                ephemeralDirName,
                fillablePdfDirName,
                maxSizeInBytesForTempDiskCache,
                numberOfLeewayBytesForTempDiskCache,
                planDirLocationProvider,
                tempDirLocationProvider,
                uploadDirLocationProvider,
                ephemeralDirLocationProvider,
                fillablePdfDirLocationProvider,
                callback
        ).run {
            // The locking wrapper sits directly around the instance and the exception wrapper is
            // outermost, so exception handling surrounds the locked calls.
            LockingTwoLevelCache(this).run {
                ExceptionWrappingTwoLevelCache(this)
            }
        }
    }
}
