package com.solvilix.t1autograph

import android.graphics.Path

/**
 * Stand-in for SvgPath of the outside signature-pad library com.solvilix.t1autograph (the rest of the
 * library is in the tree beside it): a Path that also records its moveTo/lineTo/quadTo/cubicTo/close
 * calls, so SvgCanvas can write them out as SVG path data.
 */
class SvgPath : Path() {
    private val data = StringBuilder()

    private fun add(command: String, vararg values: Float) {
        if (data.isNotEmpty()) data.append(' ')
        data.append(command)
        values.forEach { data.append(' ').append(it) }
    }

    override fun reset() {
        super.reset()
        data.setLength(0)
    }

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        add("M", x, y)
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        add("L", x, y)
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        add("Q", x1, y1, x2, y2)
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        add("C", x1, y1, x2, y2, x3, y3)
    }

    override fun close() {
        super.close()
        add("Z")
    }

    fun toPathData(): String = data.toString()
}
