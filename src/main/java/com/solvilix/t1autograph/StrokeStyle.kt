/*
 * Holds a stroke's color, width, alpha and blur radius, and lazily builds one BlurMaskFilter for
 * the radius, reusing it across applyBlur calls until configure changes the radius.
 */
package com.solvilix.t1autograph

import android.graphics.BlurMaskFilter
import android.graphics.Paint

class StrokeStyle {
    private var blurFilter: BlurMaskFilter? = null
    var color: Int = 0
        private set
    var width: Float = 0f
        private set
    var alpha: Float = 0f
        private set
    private var blurRadius: Float = 0f

    fun configure(color: Int, width: Float, alpha: Float, blurRadius: Float): StrokeStyle {
        this.color = color
        this.width = width
        this.alpha = alpha
        // Only a changed radius drops the cached filter, so reconfiguring with the same radius
        // keeps it.
        if (this.blurRadius != blurRadius) {
            this.blurFilter = null
            this.blurRadius = blurRadius
        }
        return this
    }

    fun applyBlur(paint: Paint) {
        // A zero or negative radius leaves the paint's mask filter untouched.
        if (blurRadius <= 0) return

        if (blurFilter == null) {
            blurFilter = BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL)
        }

        paint.maskFilter = blurFilter
    }
}
