package app.ui

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes

/**
 * Static-style access to the conversions between dp, sp, dimension resources and pixels, for the
 * callers that name DensityUtils. Pixel results are truncated, as in the extension functions.
 */
object DensityUtils {
    private fun density(context: Context): Float = context.resources.displayMetrics.density

    fun dpToPx(context: Context, dp: Number): Int = (dp.toFloat() * density(context)).toInt()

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

    fun dpToPxFloat(context: Context, dp: Number): Float = dp.toFloat() * density(context)

    fun dipToPx(context: Context, dp: Number): Float = dpToPxFloat(context, dp)

    fun pixelsToDp(context: Context, px: Number): Float = px.toFloat() / density(context)

    fun spToPxFloat(context: Context, sp: Number): Float = sp.toFloat() * context.resources.displayMetrics.scaledDensity

    fun dimenToDp(context: Context, @DimenRes dimen: Int): Float = context.dimenToDp(dimen)

    fun dimenToPx(context: Context, @DimenRes dimen: Int): Int = context.resources.getDimensionPixelSize(dimen)

    fun dimenToPx(view: View, @DimenRes dimen: Int): Float = view.resources.getDimension(dimen)

    fun dimenPx(context: Context, @DimenRes dimen: Int): Float = context.resources.getDimension(dimen)

    fun viewDimenPx(view: View, @DimenRes dimen: Int): Float = view.resources.getDimension(dimen)

    fun dimension(context: Context, @DimenRes dimen: Int): Int = context.resources.getDimensionPixelSize(dimen)

    fun dimensionOffset(context: Context, @DimenRes dimen: Int): Int = context.resources.getDimensionPixelOffset(dimen)
}
