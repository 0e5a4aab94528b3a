/*
 * Draws a QR code for a URI straight into a Bitmap. ZXing encodes the URI into a BitMatrix at the
 * bitmap's size, set modules become opaque black and the rest opaque white in an ARGB array, and
 * setPixels copies that array in. Any encoding exception is rethrown as
 * QrCodeWriterEncodeException.
 */
package app.qr

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

import net.cydalio.qr.lib.viewer.QrCodeWriterEncodeException

@Throws(QrCodeWriterEncodeException::class)
fun Bitmap.drawQrCode(uri: String?) {
  val pixels = encodeQrMatrix(uri, width, height).matrixToPixels()
  setPixels(pixels, 0, width, 0, 0, width, height)
}

@Throws(QrCodeWriterEncodeException::class)
private fun encodeQrMatrix(uri: String?, width: Int, height: Int): BitMatrix = try {
  QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, width, height)
} catch (e: Exception) {
  throw QrCodeWriterEncodeException(e)
}

private fun BitMatrix.matrixToPixels(): IntArray {
  val pixels = IntArray(width * height)
  for (y in 0 until height) {
    // Pixels are stored row-major, so (x, y) lands at y * width + x.
    val offset = y * width
    for (x in 0 until width) {
      pixels[offset + x] = when {
        get(x, y) -> 0xFF000000.toInt()
        else -> 0xFFFFFFFF.toInt()
      }
    }
  }
  return pixels
}
