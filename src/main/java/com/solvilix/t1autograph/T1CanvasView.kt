/*
 * Shows the bitmap held in bitmapCache inside a View, repainted on every draw; the fields are
 * internal, so code in the same module can replace the bitmap or paint, and the view shows the
 * change on its next draw.
 */
package com.solvilix.t1autograph

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

/**
 * Custom view providing a canvas surface for signature drawing.
 *
 * Draws its cached bitmap over the full size of the view.
 */
@Keep
open class T1CanvasView : View {

    internal var paint = Paint()
    internal var frame = Rect()
    /**
     * Starts as a 5x5 ARGB_8888 bitmap, so onDraw has a bitmap to draw before any other is
     * assigned.
     */
    internal var bitmapCache: Bitmap = Bitmap.createBitmap(5,5, Bitmap.Config.ARGB_8888)

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.run {
            // The source and destination are the same rectangle, so the bitmap's top-left region
            // matching the view's size is drawn without scaling; frame is reused to avoid
            // allocating on each draw.
            frame.set(0,0,width,height)
            canvas.drawBitmap(bitmapCache, frame, frame, this)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

}
