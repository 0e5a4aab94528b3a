/*
 * Supplies the bitmap for one grid cell to a requesting view; TileGridView skips any cell that
 * gets null.
 */
package net.cydalio.widgets.views.sheetView

import android.graphics.Bitmap
import android.view.View

interface TilesBitmapProvider {
    fun getTileBitmap(rowNumber: Int, columnNumber: Int, forView: View, viewMayRequestMultipleBitmapsConcurrently: Boolean): Bitmap?
}
