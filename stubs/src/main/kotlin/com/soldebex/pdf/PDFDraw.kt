// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.PDFDraw), written from the app's calls only:
// render a page to a bitmap at a given DPI. Backed by android.graphics.pdf.PdfRenderer (page size in points, 72 a inch).
package com.soldebex.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer

class PDFDraw {
    private var dpi = 92.0

    fun setDPI(dpi: Double) {
        this.dpi = dpi
    }

    fun getBitmap(page: Page, config: Bitmap.Config): Bitmap? {
        val renderer = page.doc.renderer ?: return null
        if (page.index !in 0 until renderer.pageCount) return null
        renderer.openPage(page.index).use { p ->
            val width = Math.max(1, Math.round(p.width * dpi / 72.0).toInt())
            val height = Math.max(1, Math.round(p.height * dpi / 72.0).toInt())
            val bitmap = Bitmap.createBitmap(width, height, config)
            bitmap.eraseColor(Color.WHITE)
            p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            return bitmap
        }
    }
}
