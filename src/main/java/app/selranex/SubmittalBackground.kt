package app.selranex

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable

/**
 * A background filled with the background colour and edged with the border colour on the sides
 * the [Builder] names, each side as thick as given there (no border where not set).
 */
class SubmittalBackground(context: Context, config: Config) :
    LayerDrawable(arrayOf(ColorDrawable(config.borderColor), ColorDrawable(config.backgroundColor))) {

    class Config(
        val backgroundColor: Int,
        val borderColor: Int,
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    )

    init {
        setLayerInset(1, config.left, config.top, config.right, config.bottom)
    }

    class Builder(private val context: Context) {
        private var backgroundColor = 0
        private var borderColor = 0
        private var left = 0
        private var top = 0
        private var right = 0
        private var bottom = 0

        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun borderColor(color: Int) = apply { borderColor = color }
        fun leftBorder(size: Int) = apply { left = size }
        fun topBorder(size: Int) = apply { top = size }
        fun rightBorder(size: Int) = apply { right = size }
        fun bottomBorder(size: Int) = apply { bottom = size }

        fun build() = Config(backgroundColor, borderColor, left, top, right, bottom)
    }
}
