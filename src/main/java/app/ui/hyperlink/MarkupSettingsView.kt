/*
 * Inflates the markup filter settings layout through view binding and exposes its entries, color
 * list, header and divider as getters. Pixel spacings are computed once at construction from the
 * constructor's context. Every binding-backed getter reads binding on each access, so createView
 * must run first or the lateinit access throws.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.PlanEyeFilterBinding
import app.ui.dpToPx
import net.cydalio.app.ui.lib.UiDimens
import net.cydalio.app.ui.lib.ViewFactory

class MarkupSettingsView(context: Context) : ViewFactory {

    /**
     * Converted from dp when the object is built, so the values follow that context's density even
     * if createView gets another context.
     */
    val colorOptionSpacing = context.dpToPx(UiDimens.spacingSmall)
    val entryPadding = context.dpToPx(UiDimens.iconSize)
    val dividerSpacing = context.dpToPx(UiDimens.paddingSmall)

    lateinit var binding: PlanEyeFilterBinding

    val entryAll get() = binding.entryAll
    val entryAttachmentHyperlinks get() = binding.entryAttachmentHyperlinks
    /**
     * defaultSize and defaultScale read UiDimens directly and do not depend on binding, so they
     * work before createView.
     */
    val defaultSize get() = UiDimens.grayColor
    val defaultScale get() = UiDimens.strokeWidth
    val recyclerViewColorOptions get() = binding.markupColorList.colorOptions
    val sectionHeaderTitle get() = binding.textViewFilterHeader.textView
    val entryFormHyperlinks get() = binding.entryFormHyperlinks
    val divider get() = binding.dividerFormHyperlinks.root
    val entryMarkupColorTitle get() = binding.entryMarkupColorTitle

    override fun createView(context: Context): View {
        binding = PlanEyeFilterBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }
    val entryMultiHyperlinks get() = binding.entryMultiHyperlinks
    val entryPins get() = binding.entryPins
    val entryPlanHyperlinks get() = binding.entryPlanHyperlinks
}
