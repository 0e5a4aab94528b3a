/*
 * Renders an AttachmentFieldName as a section heading row. View creation and binding go to a
 * TextOnlyAdapterDelegate, which receives this item as its decorator, so the item only supplies
 * the TextView styling.
 */
package app.form.adapter

import android.view.ViewGroup
import android.widget.TextView
import adapter.ItemInfo
import app.fields.AttachmentFieldName
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.DimensionUtils
import app.ui.viewext.setHorizontalPadding
import app.ui.views.TextOnlyAdapterDelegate
import app.ui.views.TextOnlyAdapterDelegate.TextOnlyViewHolder
import app.ui.views.TextOnlyAdapterDelegate.TextViewDecorator
import net.cydalio.app.R

class SectionHeaderItem(itemInfo: ItemInfo<AttachmentFieldName>) :
    ItemAdapter<AttachmentFieldName, TextOnlyViewHolder>(itemInfo), TextViewDecorator {
  private val delegate = TextOnlyAdapterDelegate(this)

  override fun decorate(textView: TextView) {
    with(ButtonStyles) { textView.styleHeading() }
    // The padding value of 16 is converted by DensityUtils.toPx before it is applied to both
    // horizontal sides.
    textView.setHorizontalPadding(DensityUtils.toPx(textView, 16))

    val height = DimensionUtils.dimensionSize(textView.context, R.dimen.fw_section_header_view_height)
    // Width fills the parent and height is the fixed section header dimension, so every header has
    // the same height whatever its text.
    textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
  }

  override fun bindViewHolder(item: AttachmentFieldName, holder: TextOnlyViewHolder) =
      delegate.bind(item, holder)

  override fun createViewHolder(parent: ViewGroup): TextOnlyViewHolder =
      delegate.createViewHolder(parent)
}
