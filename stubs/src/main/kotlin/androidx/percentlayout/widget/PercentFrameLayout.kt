/*
 * Stands in for androidx.percentlayout (androidx.percentlayout:percentlayout), which only Google's
 * repository serves, not Maven Central. Only what the app calls: a FrameLayout whose children's
 * LayoutParams carry start and end margins given as a fraction of the layout's width
 * (percentLayoutInfo.startMarginPercent / endMarginPercent), applied when the layout is measured.
 */
package androidx.percentlayout.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class PercentFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Margins as a fraction of the parent's width; a negative value leaves that margin as it is. */
    class PercentLayoutInfo {
        var startMarginPercent: Float = -1f
        var endMarginPercent: Float = -1f
    }

    class LayoutParams : FrameLayout.LayoutParams {
        val percentLayoutInfo = PercentLayoutInfo()

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(source: ViewGroup.LayoutParams?) : super(source!!)

        // A missing layout_width or layout_height reads as 0 instead of failing, so the params can
        // be made in code with no attributes.
        override fun setBaseAttributes(a: TypedArray, widthAttr: Int, heightAttr: Int) {
            width = a.getLayoutDimension(widthAttr, 0)
            height = a.getLayoutDimension(heightAttr, 0)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams = LayoutParams(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        for (i in 0 until childCount) {
            val params = getChildAt(i).layoutParams as? LayoutParams ?: continue
            val info = params.percentLayoutInfo
            if (info.startMarginPercent >= 0) params.marginStart = (width * info.startMarginPercent).toInt()
            if (info.endMarginPercent >= 0) params.marginEnd = (width * info.endMarginPercent).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
