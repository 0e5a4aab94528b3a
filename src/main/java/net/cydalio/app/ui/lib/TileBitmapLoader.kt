/*
 * Supplies bitmaps for a sheet's tile grid, but only while the sheet is FRESH and has a tiles base
 * URL. Each call looks the tile up in the tile cache. On a miss it returns null and starts an
 * image fetch, whose callback stores the bitmap and invalidates the view so that the next draw
 * finds it.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.view.View
import app.util.CacheKeys
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.FloorplanCacheHelper
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.NoOpImageCallback
import net.cydalio.models.Sheet
import net.cydalio.widgets.views.sheetView.TilesBitmapProvider
import java.lang.ref.WeakReference

class TileBitmapLoader(
  tilesRowCount: Int,
  tilesColumnCount: Int,
  val tilesCache: SheetImageCache,
  private val appComponent: AppComponent,
  private val sheet: Sheet,
  private val sheetFreshnessProvider: () -> SheetFreshnessAndVersionsManager.SheetFreshness
) : TilesBitmapProvider {

  /**
   * Tile URLs are built lazily and kept per row and column, and row or column indexes outside the
   * counts given here throw.
   */
  private val tileUrls = Array(tilesRowCount) { Array<String?>(tilesColumnCount) { null } }
  private val imageLoadCallback = ImageLoadCallback()

  override fun getTileBitmap(
    rowNumber: Int,
    columnNumber: Int,
    forView: View,
    viewMayRequestMultipleBitmapsConcurrently: Boolean
  ): Bitmap? {
    val baseUrl = sheet.tilesBaseUrl
    if (sheetFreshnessProvider() == SheetFreshnessAndVersionsManager.SheetFreshness.FRESH && baseUrl != null) {
      // This is true only on the first request for a tile, so only that request may download;
      // later misses read only what is already on disk.
      var requestAnimationIfNotReady = false
      if (tileUrls[rowNumber][columnNumber] == null) {
        tileUrls[rowNumber][columnNumber] = Sheet.computeTileUrlStringFor(baseUrl, rowNumber, columnNumber)
        requestAnimationIfNotReady = true
      }
      val tileUrl = tileUrls[rowNumber][columnNumber]
      if (tileUrl != null) {
        val key = CacheKeys.buildUrlFileName(tileUrl)
        val cached = tilesCache.get(key, ScreenRegion.FullScreen)
        if (cached == null) {
          appComponent.imageLoader.fetchImage(
            imageUrl = tileUrl,
            cacheDirectory = floorplanCacheDirectory,
            decodeOptions = BitmapDecodeOptions.FullImageOptions,
            holdInMemoryCache = true,
            downloadIfNotInCache = requestAnimationIfNotReady,
            primaryViewWr = WeakReference(forView),
            viewIsExclusiveToRequest = !viewMayRequestMultipleBitmapsConcurrently,
            callbackWr = WeakReference<ImageLoader.LoadCallback<View>>(imageLoadCallback)
          )
        }
        // Returns null on a miss, and the caller gets the bitmap on a later call once
        // onImageLoaded has filled the cache.
        return cached
      }
    }

    return null
  }

  companion object {
    private val floorplanCacheDirectory = CacheDirectory.FLOORPLAN
  }

  private inner class ImageLoadCallback : NoOpImageCallback<View>() {

    /**
     * One callback instance serves every fetch from this loader, so this flag is shared by all its
     * tiles.
     */
    private var fallbackTriggered = false

    override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
      tilesCache.put(CacheKeys.buildUrlFileName(imageUrl), bitmap, ScreenRegion.FullScreen)
      primaryView.invalidate()
    }

    override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: View) {
      // On a network error, fall back to caching the whole floorplan until that succeeds once.
      if (errorCode == FileFetchErrorCode.NETWORK_ERROR && !fallbackTriggered &&
        FloorplanCacheHelper.cacheFloorplan(sheet, appComponent.filesCacher)
      ) {
        // The flag is set only when cacheFloorplan reports success, so a failed fallback is tried
        // again on the next network error.
        fallbackTriggered = true
      }
    }
  }
}
