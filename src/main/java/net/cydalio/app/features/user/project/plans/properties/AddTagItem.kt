/*
 * Wraps a tag-entry row with autocomplete for a plan's properties list, supplying its label, hint,
 * layout, padding, suggestion adapter, input rewriting and validation. The suggestion list and the
 * set of tags already on the plan start empty; updateTags replaces both. The validator reads that
 * set at the moment it runs, so updateTags must be called before typed text is checked. Each
 * submitted entry is passed unchanged to the TagCallback given at construction.
 */
package net.cydalio.app.features.user.project.plans.properties

import adapter.ItemInfo
import android.content.Context
import android.widget.ArrayAdapter
import app.thumbnails.AutoCompleteEntryAdapter
import app.ui.viewext.DimensionUtils
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import net.cydalio.app.R
import net.cydalio.app.lib.utils.AutocompleteUtils
import rx.functions.Action1

internal class AddTagItem(private val context: Context,
                          itemInfo: ItemInfo<String>,
                          private val callback:TagCallback) : AutoCompleteEntryAdapter<ArrayAdapter<String>>(context, itemInfo) {
    /**
     * Receives each tag the user submits from this row.
     */
    interface TagCallback{
        fun onTagAdded(tagName:String)
    }
    /**
     * Tags already on the plan, as last passed to updateTags; a matching entry is rejected.
     */
    private var existingTags:Set<String> = emptySet()
    private var possibleTags: List<String> = emptyList()
    private val addTagTitle = context.getString(R.string.fw_add_tag)
    private val tagNameHint = context.getString(R.string.fw_tag_name)
    private val validator3:InputValidator = TagValidator(context)

    private val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1)
    private val layoutRes = R.layout.entry_plan_properties_add_tag
    private val textSpacing = DimensionUtils.dimensionOffset(context, R.dimen.fw_plan_properties_add_tag_entry_icon_text_spacing)
    /**
     * Built once and returned by getTextChangedAction, so the same listener instance is handed out
     * on every call.
     */
    private val textWatcher = Action1<TextViewAfterTextChangeEvent>{event: TextViewAfterTextChangeEvent -> onTextChanged(event)}

    /**
     * Replaces the text with AutocompleteUtils.applyTransform's output whenever that differs from
     * what was typed.
     */
    private fun onTextChanged(event: TextViewAfterTextChangeEvent){
        val editable = event.editable()
        if (editable != null) {
            val rawString = editable.toString()
            val transformedString = AutocompleteUtils.applyTransform(rawString)
            // Writing into the editable inside an after-change handler can raise further change
            // events, so text is only rewritten when the transform actually changes it.
            if (rawString != transformedString) {
                editable.clear()
                // When the transform returns null, the field is left cleared.
                transformedString?.let{
                    editable.insert(0, it)
                }
            }
        }
    }

    override fun getValidator(): InputValidator {
        return validator3
    }

    override fun getAdapter(): ArrayAdapter<String> {
        return adapter
    }

    override fun getLabel(): String {
        return addTagTitle
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun getHint(): String? {
        return tagNameHint
    }

    override fun getTextChangedAction(): Action1<in TextViewAfterTextChangeEvent>? {
        return textWatcher
    }

    override fun getPaddingStart(): Int {
        return textSpacing
    }

    /**
     * Rebuilds the suggestion list from scratch, so tags that were dropped from
     * newPossibleTagsForPlan stop being offered.
     */
    fun updateTags(planAlreadyTaggedAs: Set<String>, newPossibleTagsForPlan: List<String>) {
        this.existingTags = planAlreadyTaggedAs
        this.possibleTags = newPossibleTagsForPlan
        adapter.clear()
        adapter.addAll(newPossibleTagsForPlan)
        adapter.notifyDataSetChanged()
    }

    override fun onEntrySubmitted(entry: String) {
        callback.onTagAdded(entry)
    }

    /**
     * Inner class, so it reads the enclosing item's current existingTags and context.
     */
    private inner class TagValidator(context: Context):InputValidator(context) {
        override fun validateNonBlank(input: String): ValidationResult {
            // Matching is exact String equality: with existingTags {"Roof"}, the input "Roof"
            // produces the error message formatted with "Roof", but "roof" is valid.
            return if(!existingTags.contains(input)){
                ValidationResult.ValidationValid
            } else{
                val validationError = this@AddTagItem.context.getString(R.string.fw_tag_already_exists_on_plan, input)
                ValidationResult.ValidationError(validationError)
            }
        }
    }
}
