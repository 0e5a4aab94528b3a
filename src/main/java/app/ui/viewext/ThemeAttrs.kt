package app.ui.viewext

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.appcompat.R
import app.ui.DensityUtils

object ThemeAttrs {
  val instance: ThemeAttrs get() = this
  /* Retrieves a theme resource id. */
  @AnyRes
  fun resolveResourceId(context: Context, @AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    // When the attribute does not resolve, resourceId stays 0.
    context.theme.resolveAttribute(attrRes, typedValue, true)

    return typedValue.resourceId
  }

  /* Action bar height from the theme, or a converted size of 120 if the theme has none. */
  fun View.actionBarHeight(): Int {
    val tv = TypedValue()
    return when (context.theme.resolveAttribute(
        R.attr.actionBarSize, tv, true)) {
      true -> TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
      // 120 dp is used when the theme has no actionBarSize.
      false -> DensityUtils.dpToPx(context, 120)
    }
  }
}
