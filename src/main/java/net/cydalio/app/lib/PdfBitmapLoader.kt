/*
 * Produces a bitmap of a PDF's first page and reports the outcome through exactly one of three
 * callbacks. load first asks the ImageCache for a bitmap stored under the URL. On a miss it
 * decodes on the default dispatcher, downloading the file into the TwoLevelCache first if needed.
 * Each result callback runs on the io dispatcher. Decoded bitmaps go back into the ImageCache, so
 * later loads of that URL skip the PDF.
 */
package net.cydalio.app.lib

import android.graphics.Bitmap
import android.os.Looper
import android.os.NetworkOnMainThreadException
import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFDraw
import app.coroutines.DispatcherProvider
import app.util.CacheKeys
import image.ImageCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.exceptions.PdfProtectedException
import net.cydalio.app.networking.FileDownloader
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.logger.Lumber
import okhttp3.OkHttpClient

class PdfBitmapLoader(
        private val twoLevelCache: TwoLevelCache,
        private val imageCache: ImageCache,
        private val okHttpClient: OkHttpClient,
        private val fwDispatchers: DispatcherProvider
) {

    /**
     * Suspends until fn has finished on the io dispatcher, so the caller's coroutine continues
     * only after the callback returns.
     */
    private suspend fun runOnIoDispatcher(fn: () -> Unit) {
        withContext(fwDispatchers.io()) { fn() }
    }

    /**
     * Holding the imageCache monitor serializes every download and decode across loaders sharing
     * that cache, so two requests for one URL cannot download it at the same time.
     */
    private fun decodeFirstPage(fileUrl: String, fileDir: CacheDirectory): Bitmap? {
        synchronized(imageCache) {
            val fileName = CacheKeys.buildUrlFileName(fileUrl)
            if (!twoLevelCache.exists(fileName, fileDir)) {
                // The check comes only on the download path, so a PDF already on disk can still be
                // opened on the main thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    throw NetworkOnMainThreadException()
                }
                FileDownloader().downloadFile(fileUrl, fileName, okHttpClient, twoLevelCache, fileDir, null)
            }

            // An unopenable cached file yields null, which load reports as failure.
            val stream = twoLevelCache.openStream(fileName, fileDir) ?: return null
            val pdfDraw = PDFDraw()
            PDFDoc(stream).use {
                // A document that cannot be unlocked becomes PdfProtectedException, which load
                // maps to the locked callback instead of failure.
                if (!it.initSecurityHandler()) {
                    throw PdfProtectedException()
                }
                pdfDraw.setDPI(100.0)
                return pdfDraw.getBitmap(it.getPage(1), Bitmap.Config.ARGB_8888)
            }
        }
    }

    fun load(
            fileUrl: String,
            fileDir: CacheDirectory,
            success: (Bitmap) -> Unit,
            locked: () -> Unit,
            failure: () -> Unit,
    ) {
        imageCache.getOrElse(
                fileUrl,
                BitmapDecodeOptions.FullImageOptions,
                success,
                {
                    // Each cache miss launches a fresh coroutine on the default dispatcher, so
                    // load returns before decoding starts.
                    CoroutineScope(fwDispatchers.defaultDispatcher()).launch {
                        val bitmap =
                                try {
                                    decodeFirstPage(fileUrl, fileDir)
                                } catch (e: PdfProtectedException) {
                                    runOnIoDispatcher { locked() }
                                    // Leaves the coroutine so that failure is not also called
                                    // after locked.
                                    return@launch
                                } catch (t: Throwable) {
                                    // Any other error, including a failed download, is logged and
                                    // turned into null, which ends in failure.
                                    Lumber.d(t)
                                    null
                                }

                        if (bitmap == null) {
                            runOnIoDispatcher { failure() }
                        } else {
                            // Stored under the same key and options that getOrElse looks up,
                            // before success fires.
                            imageCache.put(fileUrl, BitmapDecodeOptions.FullImageOptions, bitmap)
                            runOnIoDispatcher { success(bitmap) }
                        }
                    }
                }
        )
    }
}
