package net.cydalio.app.ui.lib

import android.graphics.Bitmap
import android.graphics.Color

/** Flattens a decoded signature onto white: every pixel becomes opaque, edited in place. */
object BitmapNormalizer {
    fun normalize(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        for (i in pixels.indices) {
            val c = pixels[i]
            val a = Color.alpha(c)
            if (a == 255) continue
            fun over(v: Int) = (v * a + 255 * (255 - a)) / 255
            pixels[i] = Color.rgb(over(Color.red(c)), over(Color.green(c)), over(Color.blue(c)))
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }
}
