/*
 * Extends the text empty state with an image: the base interceptor calls updateContent only while
 * the item count is zero, and this override then takes a drawable from the supplier and puts it
 * into the image view, next to the text the base class has already set.
 */
package app.emptystate

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.DelegateAdapter
import net.cydalio.app.lib.ValueSupplier

/**
 * Empty state interceptor that also shows a drawable in the empty state image view.
 */
class DrawableEmptyStateInterceptor internal constructor(
        adapter: DelegateAdapter,
        emptyStateDrawableProvider: ValueSupplier<out Drawable>,
        emptyStateTextProvider: ValueSupplier<out CharSequence>,
        emptyStateImageView: ImageView,
        emptyStateTextView: TextView,
        emptyStateContainingView: View
) : EmptyStateInterceptor(
        adapter = adapter,
        emptyStateTextProvider = emptyStateTextProvider,
        emptyStateTextView = emptyStateTextView,
        emptyStateContainingView = emptyStateContainingView) {

  private val drawableProvider: ValueSupplier<Drawable> = emptyStateDrawableProvider as ValueSupplier<Drawable>
  private val imageView: ImageView = emptyStateImageView

  override fun updateContent() {
    val drawable : Drawable = drawableProvider.getValue()
    // The reference comparison skips setImageDrawable when the supplier returns the same drawable
    // instance the image view already holds.
    if(drawable !== imageView.drawable)
      imageView.setImageDrawable(drawable)
  }
}
