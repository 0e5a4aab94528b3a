/*
 * Shows each RecordDescriptionViewModel as a tappable row with its description text and a trailing
 * chevron icon, inflated from RecordValueDescEntryBinding. The holder stores the view model from
 * the latest bind. The click listener, registered once, reports that stored view model to
 * RowClickListener. Text colour depends on isHintDescription, and the row background switches to
 * the error colour when isRequiresAttention is set.
 */
package app.form.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import adapter.ItemInfo
import app.binding.RecordValueDescEntryBinding
import app.thumbnails.ItemAdapter
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import app.records.RecordDescriptionViewModel

class DisclosureRowAdapter(
    itemInfo: ItemInfo<RecordDescriptionViewModel>,
    private val callback: RowClickListener
) : ItemAdapter<RecordDescriptionViewModel, DisclosureRowAdapter.DisclosureRowHolder>(itemInfo) {

    override fun bindViewHolder(
        item: RecordDescriptionViewModel,
        holder: DisclosureRowHolder
    ) {
        holder.bind(item)
    }

    override fun createViewHolder(
        parent: ViewGroup
    ): DisclosureRowHolder {
        val binding = RecordValueDescEntryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DisclosureRowHolder(binding)
    }

    interface RowClickListener {
        fun onRowClick(viewModel: RecordDescriptionViewModel)
    }

    inner class DisclosureRowHolder(
        private val binding: RecordValueDescEntryBinding
    ) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        
        /**
         * Assigned in bind, so onClick relies on bind having run at least once for this holder.
         */
        private lateinit var viewModel: RecordDescriptionViewModel
        private val context = binding.root.context
        /**
         * Both text colours are resolved from the theme once per holder and reused on every bind.
         */
        private val normalTextColor = ThemeColors.primaryColor(
            context
        )
        private val highlightedTextColor = ThemeColors.secondaryColor(
            context
        )

        init {
            // Registered once per holder rather than per bind, because onClick reads the current
            // viewModel field.
            binding.contentLayout.setOnClickListener(this)
        }

        fun bind(
            viewModel: RecordDescriptionViewModel
        ) {
            this.viewModel = viewModel
            binding.descText.apply {
                text = viewModel.description
                setTextColor(
                    if (viewModel.isHintDescription) {
                        highlightedTextColor
                    } else {
                        normalTextColor
                    }
                )
            }
            
            // A new chevron drawable is built on every bind, sized from the fw_icon_size dimension
            // and tinted with the primary icon colour.
            binding.descIcon.setImageDrawable(
                IconicsDrawable(context).apply {
                    icon(GoogleMaterial.Icon.gmd_chevron_right)
                    sizeRes(R.dimen.fw_icon_size)
                    color(ThemeColors.primaryIconColor(context))
                    respectFontBounds(true)
                }
            )
            
            // Both branches set a colour, so a recycled row that was previously flagged goes back
            // to the foreground colour.
            binding.contentLayout.setBackgroundColor(
                if (viewModel.isRequiresAttention) {
                    ButtonStyles.ERROR_BACKGROUND_COLOR
                } else {
                    ThemeColors.foregroundColor(context)
                }
            )
        }

        override fun onClick(
            v: View
        ) {
            // Reports the view model from the most recent bind, not the one present when the
            // listener was attached.
            callback.onRowClick(viewModel)
        }
    }
}
