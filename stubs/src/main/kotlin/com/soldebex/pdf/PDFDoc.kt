// Stand-in for the maker's unpublished PDF SDK (com.soldebex.pdf.PDFDoc), written from the app's calls only:
// open a document from a stream, check it can be read, get a page. Backed by android.graphics.pdf.PdfRenderer.
package com.soldebex.pdf

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.Closeable
import java.io.File
import java.io.InputStream

class PDFDoc(stream: InputStream) : Closeable {
    private val file: File = File.createTempFile("pdfdoc", ".pdf").also { f ->
        stream.use { input -> f.outputStream().use { input.copyTo(it) } }
    }
    private var descriptor: ParcelFileDescriptor? = null
    internal var renderer: PdfRenderer? = null
        private set

    /** False when the file can't be opened (encrypted or damaged); PdfRenderer refuses protected files. */
    fun initSecurityHandler(): Boolean = try {
        if (renderer == null) {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(descriptor!!)
        }
        true
    } catch (e: SecurityException) {
        false
    } catch (e: java.io.IOException) {
        false
    }

    fun getPageCount(): Int = renderer?.pageCount ?: 0

    /** Pages are numbered from 1. */
    fun getPage(pageNumber: Int): Page = Page(this, pageNumber - 1)

    override fun close() {
        renderer?.close()
        descriptor?.close()
        renderer = null
        descriptor = null
        file.delete()
    }
}
