/*
 * Resource lookups for dimensions, strings and drawables. getThemeDimension resolves a theme
 * attribute to a resource id and passes it to getDimensionOr. That method returns the caller's
 * default instead of letting Resources.NotFoundException escape.
 */
package app.ui.viewext

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object DimensionUtils {
  val instance: DimensionUtils get() = this
  @Px
  fun getDimensionOr(context: Context, @DimenRes id: Int, @Px defaultValue: Float): Float {
    return try {
      // getDimension2 itself throws on a missing id; only this wrapper catches it.
      getDimension2(context, id)
    } catch (e: Resources.NotFoundException) {
      defaultValue
    }
  }

  @Px
  fun getDimension2(context: Context, @DimenRes id: Int): Float {
    return context.resources.getDimension(id)
  }

  @Px
  fun getThemeDimension(context: Context, @AttrRes attrRes: Int, @Px defaultValue: Float): Float {
    return getDimensionOr(context, ThemeAttrs.resolveResourceId(context, attrRes), defaultValue)
  }

  /**
   * Computes the dimension offset (dimensionPixelOffset) associated to [id].
   */
  @JvmStatic
  @Px
  fun dimensionOffset(context: Context, @DimenRes id: Int): Int {
    // A pixel offset truncates the scaled value, so 10.7 px becomes 10.
    return context.resources.getDimensionPixelOffset(id)
  }

  /**
   * Computes the dimension size (dimensionPixelSize) associated to [id].
   */
  @JvmStatic
  @Px
  fun dimensionSize(context: Context, @DimenRes id: Int): Int {
    // A pixel size rounds instead, so 10.7 px becomes 11, and a nonzero value never becomes 0.
    return context.resources.getDimensionPixelSize(id)
  }

  fun getString(context: Context, @StringRes id: Int): String = context.getString(id)

  fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? =
    ContextCompat.getDrawable(context, id)
}
