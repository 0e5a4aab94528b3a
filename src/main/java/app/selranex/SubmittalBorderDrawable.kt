package app.selranex

import android.content.Context
import android.graphics.drawable.GradientDrawable

/**
 * A rectangle filled with the foreground colour and outlined with the border colour; only the top
 * and/or bottom corners are rounded, each by the radius given to [Builder.setTopRounded] /
 * [Builder.setBottomRounded] (square when not set).
 */
class SubmittalBorderDrawable(context: Context, spec: Spec) : GradientDrawable() {

    class Spec(
        val foregroundColor: Int,
        val borderColor: Int,
        val borderWidth: Int,
        val cornerRadius: Int,
        val topRadius: Int,
        val bottomRadius: Int
    )

    class Builder(private val context: Context) {
        private var foregroundColor = 0
        private var borderColor = 0
        private var borderWidth = 0
        private var cornerRadius = 0
        private var topRadius = 0
        private var bottomRadius = 0

        fun setForegroundColor(color: Int) = apply { foregroundColor = color }
        fun setBorderColor(color: Int) = apply { borderColor = color }
        fun setBorderWidth(width: Int) = apply { borderWidth = width }
        fun setCornerRadius(radius: Int) = apply { cornerRadius = radius }
        fun setTopRounded(radius: Int) = apply { topRadius = radius }
        fun setBottomRounded(radius: Int) = apply { bottomRadius = radius }

        fun build() = Spec(foregroundColor, borderColor, borderWidth, cornerRadius, topRadius, bottomRadius)
    }

    init {
        shape = RECTANGLE
        setColor(spec.foregroundColor)
        setStroke(spec.borderWidth, spec.borderColor)
        val top = spec.topRadius.toFloat()
        val bottom = spec.bottomRadius.toFloat()
        // top-left, top-right, bottom-right, bottom-left (x and y radius each)
        cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
    }
}
