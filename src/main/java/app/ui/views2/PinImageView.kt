package app.ui.views2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.ImageView
import app.pin.inlay.PinInlayDrawer
import app.prefs.PaddingHelper

/** Image view which draws the pin inlays on top of itself. */
open class PinImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ImageView(context, attrs, defStyle) {

    private var hasInlays = false

    var pinArtist: PinInlayDrawer? = null

    /**
     * These arrays are reused on every draw so onDraw allocates nothing; each holds width then
     * height.
     */
    private val sourceSize = IntArray(2)
    private val viewSize = IntArray(2)
    /**
     * The 3x3 image matrix flattened row by row into nine values.
     */
    private val imageMatrixValues = FloatArray(9)

    // Reuse the same size array for padding values
    private val paddingValues : IntArray = IntArray(4)
    /**
     * The same array is refilled on each call, so callers must not keep it across draws.
     */
    private fun fillPaddingValues() : IntArray {
        val left = paddingLeft
        val top = paddingTop
        val right = paddingRight
        val bottom = paddingBottom
        PaddingHelper.fillValues(paddingValues, left, top, right, bottom)
        return paddingValues
    }

    /**
     * Use this method to set pin image with inlays of the pin.
     *
     * @param setInlays  - Whether the pin inlays are drawn on top of this bitmap.
     */
    fun setBitmapWithInlays(bm: Bitmap, setInlays: Boolean) {
        hasInlays = setInlays
        super.setImageBitmap(bm)
    }

    override fun onDraw(canvas: Canvas) {
        // The image is drawn first so the inlays end up on top of it.
        super.onDraw(canvas)

        val drawable = this.drawable
        val artist = pinArtist
        // Inlays are drawn only after setBitmapWithInlays enabled them, an artist is set and an
        // image is present.
        if (hasInlays && artist != null && drawable != null) {

            val sourceSize = sourceSize
            sourceSize[0] = drawable.intrinsicWidth
            sourceSize[1] = drawable.intrinsicHeight

            val viewSize = viewSize
            viewSize[0] = width
            viewSize[1] = height

            val matrix = imageMatrix
            val matrixValues = imageMatrixValues
            matrix.getValues(matrixValues)

            artist.draw(canvas, sourceSize, viewSize, matrixValues, fillPaddingValues())
        }
    }
}
