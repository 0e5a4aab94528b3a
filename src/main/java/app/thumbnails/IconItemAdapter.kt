/*
 * Shows each TextWithImageViewModel as a text label beside an icon drawn by IconicsDrawable, using
 * a row layout and view ids the caller supplies. createViewHolder inflates the row and builds an
 * IconItemViewHolder, which looks up both views once and sets its click listener; bindViewHolder
 * then passes each item to bind, which refills both views. Clicks carry no item or position, so
 * the callback only learns that a row was tapped.
 */
package app.thumbnails

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.iconics.IconicsDrawable
import adapter.ItemInfo
import app.fields.TextWithImageViewModel
import app.ui.viewext.ViewUtils

class IconItemAdapter(
    itemInfo: ItemInfo<TextWithImageViewModel>, private val layoutResId: Int,
    private val textViewId: Int, private val imageViewId: Int, private val makeOnlyImageClickable: Boolean = false,
    private val callback: IconItemCallback
) : ItemAdapter<TextWithImageViewModel, IconItemAdapter.IconItemViewHolder>(itemInfo) {

    interface IconItemCallback {
        fun onItemClick()
    }

    inner class IconItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView = ViewUtils.findViewTyped<TextView>(itemView, textViewId)
        private val imageView = ViewUtils.findViewTyped<ImageView>(itemView, imageViewId)

        init {
            // Only one listener is set. When makeOnlyImageClickable is true it goes on the image
            // alone, so taps on the text do nothing; otherwise it goes on the whole row.
            if (makeOnlyImageClickable) {
                imageView.setOnClickListener {
                    callback.onItemClick()
                }
            } else {
                itemView.setOnClickListener {
                    callback.onItemClick()
                }
            }
        }

        fun bind(viewModel: TextWithImageViewModel) {
            textView.text = viewModel.text
            // A new drawable is built on every bind from the view model's icon, pixel size and
            // color, so a reused holder never keeps the previous row's icon.
            imageView.setImageDrawable(IconicsDrawable(imageView.context, viewModel.icon)
                    .sizePx(viewModel.iconSizeInPx)
                    .color(viewModel.iconColor)
                    .respectFontBounds(true))
        }
    }

    override fun bindViewHolder(item: TextWithImageViewModel, holder: IconItemViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): IconItemViewHolder {
        return IconItemViewHolder(ViewUtils.inflateLayout(layoutResId, parent, false))
    }
}
