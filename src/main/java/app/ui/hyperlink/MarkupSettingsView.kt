package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.PlanEyeFilterBinding
import app.ui.dpToPx
import net.cydalio.app.ui.lib.UiDimens
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Pixel sizes are computed once from the constructor context; binding-backed getters throw until
 * createView has run.
 */
class MarkupSettingsView(context: Context) : ViewFactory {

    private val colorOptionSpacing = context.dpToPx(UiDimens.spacingSmall)
    private val entryPadding = context.dpToPx(UiDimens.iconSize)
    private val dividerSpacing = context.dpToPx(UiDimens.paddingSmall)

    lateinit var binding: PlanEyeFilterBinding

    fun getEntryAll() = binding.entryAll
    fun getEntryAttachmentHyperlinks() = binding.entryAttachmentHyperlinks
    fun getEntryPadding() = entryPadding
    fun getDividerSpacing() = dividerSpacing
    /**
     * Returns a color constant under a size name; callers get whatever UiDimens.grayColor holds.
     */
    fun getDefaultSize() = UiDimens.grayColor
    fun getDefaultScale() = UiDimens.strokeWidth
    fun getColorOptionSpacing() = colorOptionSpacing
    fun getRecyclerViewColorOptions() = binding.markupColorList.colorOptions
    fun getSectionHeaderTitle() = binding.textViewFilterHeader.textView
    fun getEntryFormHyperlinks() = binding.entryFormHyperlinks
    fun getDivider() = binding.dividerFormHyperlinks.root
    fun getEntryMarkupColorTitle() = binding.entryMarkupColorTitle

    override fun createView(context: Context): View {
        // Inflated with no parent, so layout params come from whichever container later adds the
        // root.
        binding = PlanEyeFilterBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
    fun getEntryMultiHyperlinks() = binding.entryMultiHyperlinks
    fun getEntryPins() = binding.entryPins
    fun getEntryPlanHyperlinks() = binding.entryPlanHyperlinks
}
