/*
 * Contract for a component that draws onto a Canvas, is sized by its owner and reports redraws to
 * an optional listener.
 */
package net.cydalio.widgets.components

import android.graphics.Canvas

interface ComponentSurface {
    interface RedrawListener {
        fun onRedraw()
    }

    fun draw2(canvas: Canvas)

    fun setSize(width: Int, height: Int)

    fun setListener(listener: RedrawListener?)
}
