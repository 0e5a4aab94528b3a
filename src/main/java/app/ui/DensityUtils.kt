/*
 * Extension helpers that convert between dp, sp and pixels using a Context's display metrics, with
 * View variants that delegate to the view's context.
 */
package app.ui

import android.content.Context
import android.view.View

fun Context.dimensionPixelSize2(resource: Int): Int = resources.getDimensionPixelSize(resource)

fun View.dimensionPixelSize2(resource: Int): Int = context.dimensionPixelSize2(resource)

fun Context.dimenToDp(dimen: Int): Float =
  dimensionPixelSize2(dimen) / resources.displayMetrics.density

fun Context.dpToPxFloat(value: Float): Int {
  val density: Float = resources.displayMetrics.density
  // The product is truncated toward zero, not rounded: 10 dp at density 2.75 gives 27.5 and
  // returns 27.
  return (value * density).toInt()
}

fun Context.dpToPx(value: Int): Int {
  val density: Float = resources.displayMetrics.density
  return (value * density).toInt()
}

fun View.viewDpToPx(value: Int): Int = context.dpToPx(value)

/** The same conversion under the short name the view builders use. */
fun View.dp(value: Int): Int = viewDpToPx(value)

fun Context.pxToDp(px: Int): Float {
  val density: Float = resources.displayMetrics.density
  return px / density
}

fun Context.spToPxFloat(value: Float): Int {
  // Sp conversions use scaledDensity, so the result follows the font scale as well as screen
  // density.
  val density: Float = resources.displayMetrics.scaledDensity
  return (value * density).toInt()
}

fun Context.spToPx(value: Int): Int {
  val density: Float = resources.displayMetrics.scaledDensity
  return (value * density).toInt()
}

fun View.viewSpToPx(value: Int): Int = context.spToPx(value)
