package app.ui

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

/**
 * Static-style access to the conversions between dp, sp, dimension resources and pixels, for the
 * callers that name DensityUtils; each calls the extension functions in DensityUtils.kt.
 */
object DensityUtils {
    fun dpToPx(context: Context, dp: Number): Int = context.dpToPxFloat(dp.toFloat())

    fun dpToPxInt(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun dpToPixels(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun dipToPxInt(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun toPx(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun toPx(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun toPixels(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun toPixels(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun viewDpToPx(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun dpToViewPx(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun dimensionSize(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun dpToPxFloat(context: Context, dp: Number): Float = context.dpToPxFloat(dp.toFloat()).toFloat()

    fun dipToPx(context: Context, dp: Number): Float = dpToPxFloat(context, dp)

    fun pixelsToDp(context: Context, px: Number): Float = context.pxToDp(px.toInt())

    fun spToPxFloat(context: Context, sp: Number): Float = context.spToPxFloat(sp.toFloat()).toFloat()

    fun dimenToDp(context: Context, @DimenRes dimen: Int): Float = context.dimenToDp(dimen)

    fun dimenToPx(context: Context, @DimenRes dimen: Int): Int = context.dimensionPixelSize2(dimen)

    fun dimenToPx(view: View, @DimenRes dimen: Int): Float = view.resources.getDimension(dimen)

    fun dimenPx(context: Context, @DimenRes dimen: Int): Float = context.resources.getDimension(dimen)

    fun viewDimenPx(view: View, @DimenRes dimen: Int): Float = view.resources.getDimension(dimen)

    fun dimension(context: Context, @DimenRes dimen: Int): Int = context.dimensionPixelSize2(dimen)

    fun dimensionOffset(context: Context, @DimenRes dimen: Int): Int = context.resources.getDimensionPixelOffset(dimen)
}
