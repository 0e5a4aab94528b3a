/*
 * Shows each colored drawable next to its description and passes taps to the callback in the
 * package given to the constructor. createViewHolder builds a new ColorDrawableWithDescUi for each
 * row. The holder's constructor calls createView, which inflates the binding and fills the UI's
 * lateinit view fields, before the holder's init registers the click listener. bindItem stores the
 * item so a later click reports the item most recently bound.
 */
package app.thumbnails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorDrawableEntryBinding
import app.fields.ColorDrawableFactoryWithDescription
import net.cydalio.app.ui.lib.ColorDrawableWithDescPackage
import net.cydalio.app.ui.lib.ViewFactory

/**
 * An adapter for color drawable items that are shown with a description.
 */
internal class ColorDrawableWithDescAdapter(colorDrawableWithDescItemInfoPackage: ColorDrawableWithDescPackage) : ItemAdapter<ColorDrawableFactoryWithDescription, ColorDrawableWithDescAdapter.ColorDrawableWithDescHolder>(colorDrawableWithDescItemInfoPackage.itemInfo) {
    /**
     * Supplies the description text color for new rows and the callback used on clicks.
     */
    private val ui: ColorDrawableWithDescPackage
    override fun bindViewHolder(item: ColorDrawableFactoryWithDescription, holder: ColorDrawableWithDescHolder) {
        holder.bindItem(item)
    }

    /**
     * Item UI
     */
    class ColorDrawableWithDescUi(private val descriptionTextColor: Int) : ViewFactory {
        /**
         * Set only by createView; reading any of these fields before it runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var container: ViewGroup
            private set
        lateinit var colorDrawableView: ImageView
            private set
        lateinit var descriptionView: TextView
            private set

        override fun createView(context: Context): View {
            val viewBinding = ColorDrawableEntryBinding.inflate(LayoutInflater.from(context))
            container = viewBinding.contentLayout
            colorDrawableView = viewBinding.colorDrawableView
            descriptionView = viewBinding.descriptionText
            descriptionView.setTextColor(descriptionTextColor)
            return viewBinding.root
        }

    }

    /**
     * Item UI holder
     */
    inner class ColorDrawableWithDescHolder(context: Context, private val ui: ColorDrawableWithDescUi) : RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {
        /**
         * Set by bindItem; onClick reads it, so a row must be bound before it is clicked.
         */
        private lateinit var colorDrawableWithDescription: ColorDrawableFactoryWithDescription
        fun bindItem(colorDrawableWithDescription: ColorDrawableFactoryWithDescription) {
            this.colorDrawableWithDescription = colorDrawableWithDescription
            ui.descriptionView.setText(colorDrawableWithDescription.description)
            ui.colorDrawableView.setImageDrawable(colorDrawableWithDescription.drawableFactory.drawable)
        }

        override fun onClick(v: View?) {
            // Qualified to reach the adapter's package field, because the holder's own ui
            // parameter shadows the name.
            this@ColorDrawableWithDescAdapter.ui.callback.onFactoryReady(colorDrawableWithDescription)
        }

        init {
            ui.container.setOnClickListener(this)
        }
    }

    override fun createViewHolder(parent: ViewGroup): ColorDrawableWithDescHolder {
        val context = parent.context
        // Each row needs its own UI object because its fields point at the views of a single
        // inflated layout.
        val descUi = ColorDrawableWithDescUi(ui.descriptionTextColor)
        return ColorDrawableWithDescHolder(context, descUi)
    }

    init {
        ui = colorDrawableWithDescItemInfoPackage
    }
}
