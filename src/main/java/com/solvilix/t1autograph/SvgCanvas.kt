/*
 * Records drawPath and drawText calls as SVG element strings, then joins them into one svg
 * document in toSvgString. Only SvgPath paths are recorded; the paint's color, alpha, style,
 * stroke width and cap become attributes. The constructor width and height fix the viewBox, while
 * the last scale call sets the rendered size, so drawing and scaling can come in any order before
 * toSvgString.
 */
package com.solvilix.t1autograph

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils

class SvgCanvas(private val width: Int, private val height: Int) : Canvas() {
    private var scaleY = 1f
    private var scaleX = 1f
    private val elements = mutableListOf<String>()

    fun toSvgString(): String {
        // Rendered size is scaled but the viewBox stays in canvas units: 100x50 after scale(2f,
        // 2f) gives width 200.0, height 100.0, viewBox 0 0 100 50.
        val svgWidth = width * scaleX
        val svgHeight = height * scaleY

        val builder = StringBuilder()
        builder.append("<svg style=\"border: 1px solid black\" " +
                "width=\"$svgWidth\" " +
                "height=\"$svgHeight\" " +
                "viewBox=\"0 0 $width $height\" " +
                "xmlns=\"http://www.w3.org/2000/svg\">")

        elements.forEach {
            builder.append(it)
        }

        builder.append("</svg>")

        return builder.toString()
    }

    override fun drawPath(path: Path, paint: Paint) {
        // Other Path types are skipped, with no element recorded and no call to the base class.
        if (!(path is SvgPath))
            return

        var styleAttribute = ""
        var fillNoneAttribute = ""
        // Only the low 24 bits become the hex color, while alpha goes to opacity: color 0x80FF0000
        // gives "#FF0000" and opacity 128/255, about 0.502.
        val colorString = String.format("#%06X", 0xFFFFFF and paint.color)
        val alpha = paint.alpha / 255.0f

        if (paint.style == Paint.Style.FILL || paint.style == Paint.Style.FILL_AND_STROKE) {
            styleAttribute += "fill=\"$colorString\" "
        }
        if (paint.style == Paint.Style.STROKE || paint.style == Paint.Style.FILL_AND_STROKE) {
            // FILL_AND_STROKE keeps the fill set above; only pure STROKE needs fill none, since
            // SVG fills paths by default.
            if (paint.style == Paint.Style.STROKE) {
                fillNoneAttribute = "fill = \"none\""
            }
            val cap = when (paint.strokeCap) {
                Paint.Cap.ROUND -> "round"
                Paint.Cap.SQUARE -> "square"
                else -> "butt"
            }
            styleAttribute += "stroke=\"$colorString\" " +
                    "stroke-width=\"${paint.strokeWidth}\" " +
                    "stroke-linecap=\"$cap\" $fillNoneAttribute"
        }

        val element = "<path d=\"${path.toPathData()}\" $styleAttribute opacity=\"$alpha\"/>"

        elements.add(element)
    }

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        super.drawText(text, x, y, paint)

        val alpha = paint.alpha / 255.0f
        val colorString = String.format("#%06X", 0xFFFFFF and paint.color)

        var element = "<text x=\"$x\" y=\"$y\" " +
                "font-family=\"Roboto,Helvetica,sans-serif\" " +
                "font-weight=\"bold\" " +
                "font-size=\"${paint.textSize}\" fill=\"$colorString\" opacity=\"$alpha\">"

        // The text is appended with XML characters escaped.
        element += TextUtils.htmlEncode(text)
        element += "</text>"

        elements.add(element)
    }

    override fun getWidth() = width

    override fun getHeight() = height

    /**
     * Each call replaces the stored factors rather than multiplying them, so only the latest scale
     * reaches the svg size.
     */
    override fun scale(sx: Float, sy: Float) {
        super.scale(sx, sy)
        scaleX = sx
        scaleY = sy
    }
}
