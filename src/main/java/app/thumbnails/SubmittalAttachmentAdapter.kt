package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FileAttachmentEntryBinding
import app.ui.views.FileIconBinder
import app.ui.views.FileIconBinder.FileIconValues
import app.ui.viewext.DimensionUtils
import net.cydalio.app.R
import net.cydalio.models.SubmittalAttachment

class SubmittalAttachmentAdapter(
  context: Context,
  itemInfo: ItemInfo<SubmittalAttachment>,
  private val callback: AttachmentClickListener
) :
    ItemAdapter<SubmittalAttachment, SubmittalAttachmentAdapter.AttachmentViewHolder>(itemInfo) {
  private lateinit var binding: FileAttachmentEntryBinding

  /**
   * One icon loader, sized once from the dimension resource, is shared by every row.
   */
  private val iconLoader = FileIconValues(context, DimensionUtils.dimensionSize(context, R.dimen.fw_file_entry_icon_size))

  interface AttachmentClickListener {
    fun onAttachmentClick(attachment: SubmittalAttachment)
  }

  override fun createViewHolder(parent: ViewGroup): AttachmentViewHolder {
    binding = FileAttachmentEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return AttachmentViewHolder(binding)
  }

  override fun bindViewHolder(item: SubmittalAttachment, holder: AttachmentViewHolder) {
    holder.bind(item)
  }

  inner class AttachmentViewHolder(binding: FileAttachmentEntryBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private val titleView = binding.attachmentTitle
    private val imageView = binding.attachmentImage
    /**
     * Set on each bind, and onClick reads it. A click on a row that was never bound would throw.
     */
    private lateinit var attachment: SubmittalAttachment

    init {
      itemView.setOnClickListener(this)
    }

    fun bind(attachment: SubmittalAttachment) {
      this.attachment = attachment
      titleView.text = attachment.name
      // The icon is chosen from the file name and URL, so rows with the same name but different
      // URLs may render differently.
      FileIconBinder.bindFileIcon(imageView, attachment.name, attachment.fileUrl, iconLoader)
    }

    override fun onClick(v: View) {
      callback.onAttachmentClick(attachment)
    }
  }
}
