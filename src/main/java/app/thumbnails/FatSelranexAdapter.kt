package app.thumbnails

import adapter.ItemInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelranexDetailsSectionBinding
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.SelranexActionViewModel
import app.ui.textgroup.ChildViewStyles.applyTextStyle
import app.ui.textgroup.ChildViewStyles.applyTitleLayout
import net.cydalio.app.R

class FatSelranexAdapter(itemInfo: ItemInfo<SelranexActionViewModel>) :
  ItemAdapter<SelranexActionViewModel, FatSelranexAdapter.FatSelranexViewHolder>(itemInfo) {

  private lateinit var binding: SelranexDetailsSectionBinding

  /**
   * The holder must be built right after createViewHolder assigns the binding. The next inflate
   * overwrites the shared field.
   */
  inner class FatSelranexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // the binding inflated for this holder's view
    private val holderBinding = binding
    private val groupContent = holderBinding.sectionContent.groupContent

    fun bind(fatSelranex: SelranexActionViewModel) {
      holderBinding.sectionContent.groupTitle.text = fatSelranex.title
      holderBinding.sectionContent.groupContentHolder.applyTitleLayout(fatSelranex.inline)
      groupContent.apply {
        // Title-only entries hide the value view entirely. Other entries show an em dash hint when
        // the value is empty.
        if (!fatSelranex.isTitleOnly) {
          setVisible()
          setHint(R.string.fw_em_dash)
          text = fatSelranex.value
          applyTextStyle(fatSelranex.inline)
        } else {
          setGone()
        }
      }

    }
  }

  override fun createViewHolder(parent: ViewGroup): FatSelranexViewHolder {
    binding = SelranexDetailsSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return FatSelranexViewHolder(binding.root)
  }

  override fun bindViewHolder(item: SelranexActionViewModel, holder: FatSelranexViewHolder) {
    holder.bind(item)
  }
}
