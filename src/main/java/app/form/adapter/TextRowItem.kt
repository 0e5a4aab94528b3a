/*
 * Renders an AttachmentFieldName as a full-width body-text row. Creation and binding go to
 * TextOnlyAdapterDelegate, and this item supplies its own styling as the delegate's decorator.
 */
package app.form.adapter

import android.view.ViewGroup
import android.widget.TextView
import adapter.ItemInfo
import app.fields.AttachmentFieldName
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.ThemeColors
import app.ui.viewext.setAllPadding
import app.ui.views.TextOnlyAdapterDelegate
import app.ui.views.TextOnlyAdapterDelegate.TextOnlyViewHolder
import app.ui.views.TextOnlyAdapterDelegate.TextViewDecorator

class TextRowItem(itemInfo: ItemInfo<AttachmentFieldName>) :
    ItemAdapter<AttachmentFieldName, TextOnlyViewHolder>(itemInfo), TextViewDecorator {
  private val delegate = TextOnlyAdapterDelegate(this)

  override fun decorate(textView: TextView) {
    with(ButtonStyles) { textView.styleBody() }
    // Unlimited lines with no ellipsis let long text wrap in full instead of being cut off.
    textView.maxLines = Int.MAX_VALUE
    textView.ellipsize = null
    textView.setBackgroundColor(ThemeColors.foregroundColor(textView.context))
    // The padding value of 16 is converted by DensityUtils.toPx and applied on all four sides.
    textView.setAllPadding(DensityUtils.toPx(textView, 16))
    // The minimum height keeps short rows at least this tall, while the WRAP_CONTENT height below
    // lets longer text grow the row.
    textView.minimumHeight = DensityUtils.toPx(textView, 56)
    textView.layoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  override fun bindViewHolder(item: AttachmentFieldName, holder: TextOnlyViewHolder) =
      delegate.bind(item, holder)

  override fun createViewHolder(parent: ViewGroup): TextOnlyViewHolder =
      delegate.createViewHolder(parent)
}
