/*
 * Supplies bitmap tiles of a sheet image to a tiled view by cutting the sheet into square regions
 * tileSize pixels wide. A requested tile is first looked up in the cache by file URL and region.
 * On a miss the method returns null and asks the image loader to decode that region. The load
 * callback later stores the bitmap in the cache and invalidates the view, so the next draw finds
 * the tile. Network errors queue the sheet for priority caching when it has a floorplan id.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import java.lang.ref.WeakReference
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.NoOpImageCallback
import net.cydalio.models.Sheet
import net.cydalio.widgets.views.sheetView.TilesBitmapProvider

class SheetTileProvider(
    val tilesCache: SheetImageCache,
    private val appComponent: AppComponent,
    private val sheet: Sheet,
    private val fileUrl: String,
    private val tileSize: Int,
    private val sheetHeight: Int,
    private val sheetWidth: Int
) : TilesBitmapProvider {

    /**
     * Passed to the loader as true only on the first fetch, and set back to true when a tile is
     * reported as not available locally.
     */
    private var firstRequest = true
    /**
     * Holds one callback per region. The loader only receives a weak reference, so this map is
     * what keeps each callback reachable.
     */
    private var pendingCallbacks = HashMap<ScreenRegion, ImageLoader.LoadCallback<View>>()

    override fun getTileBitmap(
        rowNumber: Int,
        columnNumber: Int,
        forView: View,
        viewMayRequestMultipleBitmapsConcurrently: Boolean
    ): Bitmap? {
        // Clamp the tile to the sheet bounds.
        val rect = Rect()
        // Edge tiles are cut to the sheet size. With tileSize 256 and sheetWidth 600, column 2
        // spans 512 to 768 and is clamped to 512 to 600.
        rect.top = tileSize * rowNumber
        rect.bottom = rect.top + tileSize
        if (rect.bottom > sheetHeight) {
            rect.bottom = sheetHeight
        }

        rect.left = tileSize * columnNumber
        rect.right = rect.left + tileSize
        if (rect.right > sheetWidth) {
            rect.right = sheetWidth
        }

        val screenRegion = ScreenRegion.Specific(rect)

        val bitmap: Bitmap? = tilesCache.get(fileUrl, screenRegion)
        if (bitmap == null) {
            // Repeated misses for the same region reuse its callback instead of creating another.
            var loadCallback: ImageLoader.LoadCallback<View>? = this.pendingCallbacks[screenRegion]
            if (loadCallback == null) {
                loadCallback = TileLoadCallback(screenRegion)
                this.pendingCallbacks[screenRegion] = loadCallback
            }

            appComponent.imageLoader.fetchImage(
                fileUrl,
                cacheDirectory,
                BitmapDecodeOptions.RegionalOptions(screenRegion.rect),
                true,
                firstRequest,
                WeakReference(forView),
                !viewMayRequestMultipleBitmapsConcurrently,
                WeakReference(loadCallback)
            )
            if (firstRequest) {
                firstRequest = false
            }
        }
        return bitmap
    }

    private inner class TileLoadCallback(private val bounds: ScreenRegion) : NoOpImageCallback<View>() {

        override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
            tilesCache.put(imageUrl, bitmap, bounds)
            // Request invalidation from the view.
            primaryView.invalidate()
        }

        override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: View) {
            when (errorCode) {
                FileFetchErrorCode.NETWORK_ERROR -> {
                    val projectId = sheet.projectId
                    val floorplanId = sheet.floorplanId
                    val version = sheet.version
                    if (floorplanId != null) {
                        appComponent.filesCacher.queueSheetPriority(
                            imageUrl,
                            cacheDirectory,
                            projectId,
                            floorplanId,
                            sheet.id,
                            version
                        )
                    }
                }
                FileFetchErrorCode.FILE_NOT_AVAILABLE_LOCALLY ->
                    // Reset the first download request.
                    firstRequest = true
                else -> {
                }
            }
        }
    }

    companion object {
        private val cacheDirectory = CacheDirectory.FLOORPLAN
    }
}
