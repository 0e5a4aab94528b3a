/*
 * Contract for storing and fetching sheet bitmaps by file name and screen region.
 */
package net.cydalio.app.ui.lib

import android.graphics.Bitmap

interface SheetImageCache {
    fun trim()

    operator fun get(fileName: String, bounds: ScreenRegion): Bitmap?

    val count: Int

    fun put(fileName: String, bitmap: Bitmap, bounds: ScreenRegion)

    fun clear()
}
