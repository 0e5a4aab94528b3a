/*
 * Shows FieldMessage items as title-and-description rows built in code by TitleDescriptionView,
 * and reports taps through ItemClickListener with the bound message. bindViewModel resets the
 * hint, text, colors, typefaces, title visibility and background on each bind, so a recycled
 * holder carries nothing over from its previous message. The message subtype picks the styling:
 * error messages get the caution color, value messages get bold text, and a TitledValueMessage
 * adds its unit.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.FieldMessage
import app.fields.FieldMessage.ValueMessage
import app.fields.FieldMessage.ValueMessage.TitledErrorMessage
import app.fields.FieldMessage.ValueMessage.TitledValueMessage
import app.ui.setHintOrDefault
import app.ui.textgroup.ButtonStyles
import app.ui.textgroup.TextStyles
import app.ui.textgroup.TitleDescriptionView
import app.ui.viewext.ThemeColors
import app.ui.views.AsteriskTextMarker
import net.cydalio.app.R

class DetailedTextAdapter(itemInfo: ItemInfo<FieldMessage>, private val callback: DetailedTextAdapter.ItemClickListener) : ItemAdapter<FieldMessage, DetailedTextAdapter.DetailedTextViewHolder>(itemInfo) {
    interface ItemClickListener {
        fun onItemClick(viewModel: FieldMessage)
    }

    override fun createViewHolder(parent: ViewGroup): DetailedTextViewHolder {
        // Each view takes its ids from the shared ItemAdapter generator, and the holder keeps the
        // view object as ui.
        val view = TitleDescriptionView(ItemAdapter.idGenerator())
        return DetailedTextViewHolder(parent.context, view)
    }

    override fun bindViewHolder(item: FieldMessage, holder: DetailedTextViewHolder) {
        holder.bindViewModel(item)
    }

    inner class DetailedTextViewHolder(context: Context, private val ui: TitleDescriptionView) : RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {
        /**
         * Set on each bind and read by onClick, so a click before the first bind would throw.
         */
        private lateinit var viewModel: FieldMessage
        /**
         * Format string taking the value first and then the unit, used only when a unit is
         * present.
         */
        private val valueWithUnitFormat = context.getString(R.string.fw_value_with_unit)
        private val normalColor = ThemeColors.primaryColor(context)
        private val activeColor = ThemeColors.cautionColor(context)
        private val plainColor = TextStyles.subtitleColor(context)
        private val boldColor = ThemeColors.primaryColor(context)

        override fun onClick(v: View) {
            callback.onItemClick(viewModel)
        }

        init {
            ui.container.setOnClickListener(this)
        }

        fun bindViewModel(vm: FieldMessage) {
            viewModel = vm
            // Only a TitledValueMessage supplies a unit: value "12" with unit "kg" goes through
            // valueWithUnitFormat, while every other message shows its value as is.
            val unit = if (vm is TitledValueMessage) vm.unit else null
            ui.descriptionView.setHintOrDefault(vm.hint)
            ui.descriptionView.text = if (unit == null) vm.value else String.format(valueWithUnitFormat, vm.value, unit)
            // Titled and plain error messages both use the caution color; everything else uses the
            // primary color.
            ui.descriptionView.setTextColor(if (vm is TitledErrorMessage || vm is FieldMessage.ErrorMessage) activeColor else normalColor)
            // Both branches set both typefaces and the title color, so a holder reused for a
            // different subtype does not keep bold text.
            if (vm is ValueMessage) {
                ui.descriptionView.typeface = Typeface.DEFAULT_BOLD
                ui.titleView.setTypeface(Typeface.DEFAULT_BOLD)
                ui.titleView.setTextColor(boldColor)
            } else {
                ui.descriptionView.typeface = Typeface.DEFAULT
                ui.titleView.setTypeface(Typeface.DEFAULT)
                ui.titleView.setTextColor(plainColor)
            }
            val title = vm.title
            // A null title makes the view gone, so it takes no space; a non-null title makes it
            // visible again in case a previous bind hid it.
            if (title == null) {
                ui.titleView.setGone()
            } else {
                ui.titleView.setVisible()
                // AsteriskTextMarker adds the mark according to isMarkedAsRequired.
                ui.titleView.text = AsteriskTextMarker.withMark(title, vm.isMarkedAsRequired)
            }
            // The background is also reset on each bind, to either the attention color or the
            // theme foreground.
            ui.container.setBackgroundColor(if (vm.isRequiresAttention) ButtonStyles.attentionColor() else ThemeColors.foregroundColor(ui.container.context))
        }

    }
}
