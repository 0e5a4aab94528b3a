package app.thumbnails

import adapter.ItemInfo
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SelranexActionHeaderBinding
import app.fields.SubmittalActionHeader

class SubmittalActionHeaderAdapter(itemInfo: ItemInfo<SubmittalActionHeader>) :
  ItemAdapter<SubmittalActionHeader, SubmittalActionHeaderAdapter.ActionHeaderViewHolder>(itemInfo) {

  private lateinit var binding: SelranexActionHeaderBinding

  override fun createViewHolder(parent: ViewGroup): ActionHeaderViewHolder {
    // The field only ever holds the most recently inflated binding. Each holder keeps its own
    // binding through the constructor.
    binding = SelranexActionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ActionHeaderViewHolder(binding)
  }

  override fun bindViewHolder(item: SubmittalActionHeader, holder: ActionHeaderViewHolder) {
    holder.bind(item)
  }

  class ActionHeaderViewHolder(private val binding: SelranexActionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The header text is assembled from fields plus a fixed literal, so the lint warning about
     * concatenated text is suppressed.
     */
    @SuppressLint("SetTextI18n")
    fun bind(submittalActionHeader: SubmittalActionHeader) {
      // A title "Approval" with revision count 2 shows as "Approval (REV. 2)".
      binding.headerText.text = "${submittalActionHeader.headerTitle} (REV. ${submittalActionHeader.revisionCount})"
    }
  }
}
