package app.thumbnails

import adapter.ItemInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelranexDetailsSectionBinding
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.SubmittalActionViewModel
import app.ui.textgroup.ChildViewStyles.applyTextStyle
import app.ui.textgroup.ChildViewStyles.applyTitleLayout
import net.cydalio.app.R

class FatSubmittalAdapter(itemInfo: ItemInfo<SubmittalActionViewModel>) :
  ItemAdapter<SubmittalActionViewModel, FatSubmittalAdapter.FatSubmittalViewHolder>(itemInfo) {

  private lateinit var binding: SelranexDetailsSectionBinding

  /**
   * The holder must be built right after createViewHolder assigns the binding. The next inflate
   * overwrites the shared field.
   */
  inner class FatSubmittalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // the binding inflated for this holder's view
    private val holderBinding = binding
    private val groupContent = holderBinding.sectionContent.groupContent

    fun bind(fatSubmittal: SubmittalActionViewModel) {
      holderBinding.sectionContent.groupTitle.text = fatSubmittal.title
      holderBinding.sectionContent.groupContentHolder.applyTitleLayout(fatSubmittal.inline)
      groupContent.apply {
        // Title-only entries hide the value view entirely. Other entries show an em dash hint when
        // the value is empty.
        if (!fatSubmittal.isTitleOnly) {
          setVisible()
          setHint(R.string.fw_em_dash)
          text = fatSubmittal.value
          applyTextStyle(fatSubmittal.inline)
        } else {
          setGone()
        }
      }

    }
  }

  override fun createViewHolder(parent: ViewGroup): FatSubmittalViewHolder {
    binding = SelranexDetailsSectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return FatSubmittalViewHolder(binding.root)
  }

  override fun bindViewHolder(item: SubmittalActionViewModel, holder: FatSubmittalViewHolder) {
    holder.bind(item)
  }
}
