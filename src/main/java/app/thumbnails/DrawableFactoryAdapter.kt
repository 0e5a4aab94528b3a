/*
 * Shows each item as an image taken from its drawable provider and reports taps to the callback.
 * The holder's view is a plain ImageView built in code. bindDrawableFactory stores the item so a
 * click reports the item most recently bound to that row.
 */
package app.thumbnails

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.fields.DrawableProvider

/**
 * Adapter for items displayed as drawables from their drawable factories
 */
class DrawableFactoryAdapter<DF : DrawableProvider>(itemInfo: ItemInfo<DF>, private val callback: DrawableFactoryCallback<in DF>) : ItemAdapter<DF, DrawableFactoryAdapter<in DF>.DrawableFactoryHolder>(itemInfo) {
    override fun bindViewHolder(item: DF, holder: DrawableFactoryAdapter<in DF>.DrawableFactoryHolder) {
        holder.bindDrawableFactory(item)
    }

    /**
     * A fun interface so callers can pass a lambda; it receives the bound item unchanged.
     */
    fun interface DrawableFactoryCallback<DF : DrawableProvider> {
        fun onFactorySelected(drawableFactory: DF)
    }

    /**
     * Icon holder
     */
    inner class DrawableFactoryHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView), View.OnClickListener {
        /**
         * Set by bindDrawableFactory; a click before the first bind would read it uninitialized.
         */
        private lateinit var drawableFactory: DF
        fun bindDrawableFactory(drawableFactory: DF) {
            this.drawableFactory = drawableFactory
            imageView.setImageDrawable(drawableFactory.drawable)
        }

        override fun onClick(v: View) {
            callback.onFactorySelected(drawableFactory)
        }

        init {
            imageView.setOnClickListener(this)
        }
    }

    /**
     * No layout is inflated; the ImageView is the whole row, and CENTER shows the drawable at its
     * own size without scaling.
     */
    override fun createViewHolder(parent: ViewGroup): DrawableFactoryAdapter<DF>.DrawableFactoryHolder {
        val imageView = ImageView(parent.context)
        imageView.scaleType = ImageView.ScaleType.CENTER
        return DrawableFactoryHolder(imageView)
    }

}
