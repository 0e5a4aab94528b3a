/*
 * Shows action sheet entries in a RecyclerView, one inflated row per ActionSheetItem, and reports
 * taps to an ActionListener. Each bind first shows or hides the row by the item's enabled flag,
 * then fills in its icon and text. Hidden rows are collapsed to zero size and later restored from
 * the size the holder read when its layout was inflated.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.fields.ActionSheetItem
import app.ui.viewext.ViewUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R

class ActionSheetAdapter(
    itemInfo: ItemInfo<ActionSheetItem<*>>,
    private val context: Context,
    private val layoutResId: Int,
    private val callback: ActionListener
) : ItemAdapter<ActionSheetItem<*>, ActionSheetAdapter.ActionViewHolder>(itemInfo) {

  override fun bindViewHolder(item: ActionSheetItem<*>, holder: ActionViewHolder) {
    setItemEnabled(holder, item.isEnabled)
    holder.bind(item)
  }

  /**
   * Recycled holders can move between enabled and disabled items, so both branches must set the
   * size; without the else branch a row collapsed once would stay collapsed after being rebound to
   * an enabled item.
   */
  private fun setItemEnabled(holder: ActionViewHolder, enabled: Boolean) {
    holder.itemView.isVisible = enabled
    holder.itemView.isEnabled = enabled

    if (!enabled) {
      // Ensure the item is not displayed when disabled
      with(holder.itemView.layoutParams) {
        width = 0
        height = 0
      }
    } else {
      with(holder.itemView.layoutParams) {
        width = holder.originalWidth
        height = holder.originalHeight
      }
    }
  }

  override fun createViewHolder(parent: ViewGroup): ActionViewHolder {
    return ActionViewHolder(ViewUtils.inflate(layoutResId, parent, false))
  }

  inner class ActionViewHolder(itemView: View) :
      RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var item: ActionSheetItem<*>? = null
    /**
     * Read once at inflation, before setItemEnabled can zero the params, so these keep the
     * layout's own size for restoring later.
     */
    internal val originalWidth: Int = itemView.layoutParams.width
    internal val originalHeight: Int = itemView.layoutParams.height
    private val textView: TextView = ViewUtils.findView(itemView, R.id.text_view_action) as TextView
    private val iconView: ImageView = ViewUtils.findView(itemView, R.id.image_view_icon) as ImageView

    init {
      itemView.setOnClickListener(this)
    }

    fun bind(item: ActionSheetItem<*>) {
      this.item = item
      iconView.setImageDrawable(
          IconicsDrawable(context, item.icon)
              .color(item.iconColor)
              .sizeRes(R.dimen.fw_action_sheet_icon_dimension)
              .paddingRes(R.dimen.fw_action_sheet_icon_padding))
      // item.text is a string resource id, resolved through the adapter's context.
      textView.text = context.getText(item.text)
      textView.setTextColor(item.textColor)
    }

    override fun onClick(v: View) {
      // A click before the first bind finds item null and reports nothing; after that it reports
      // the item last bound to this holder.
      item?.let { callback.onActionSelected(it) }
    }
  }

  interface ActionListener {
    fun onActionSelected(item: ActionSheetItem<*>)
  }
}
