/*
 * Reports whether a descriptor opens as a PDF by trying to build a PdfRenderer. The descriptor is
 * closed on both outcomes, so callers cannot reuse it afterwards.
 */
package app.ui

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import net.cydalio.logger.Lumber

object PdfValidator {
  fun isValidPdf(fileDescriptor: ParcelFileDescriptor): Boolean {
    val renderer =
      try {
        PdfRenderer(fileDescriptor)
      } catch (ex: Throwable) {
        try {
          Lumber.d(ex)
        } finally {
          fileDescriptor.close()
        }
        return false
      }
    renderer.close()
    fileDescriptor.close()
    return true
  }
}
