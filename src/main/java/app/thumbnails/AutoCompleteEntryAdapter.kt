/*
 * Renders one row that switches between a tappable label and an autocomplete text input, and hands
 * validated text to subclasses. Subclasses supply the label, hint, suggestion adapter, validator,
 * padding and submit handling. createViewHolder inflates the row, and EntryViewHolder's init reads
 * those hooks once to configure it. While the user types, the text is recolored by validity; an
 * editor action validates again and either shows the error or submits and goes back to label mode.
 * The adapter keeps a weak reference to the last holder it created so refreshHolder can clear that
 * holder's input.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.DensityUtils
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.widgets.KeyboardHelper
import com.jakewharton.rxbinding.widget.RxTextView
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.lib.Validator
import net.cydalio.themes.R as ThemesR
import rx.functions.Action1

/**
 * T must be both a ListAdapter and Filterable because AutoCompleteTextView.setAdapter takes an
 * adapter of that kind; the String items are not used to fill the row.
 */
abstract class AutoCompleteEntryAdapter<T>(context: Context, itemInfo: ItemInfo<String>) : ItemAdapter<String, AutoCompleteEntryAdapter<out T>.EntryViewHolder>(itemInfo) where T : ListAdapter, T : Filterable {
    private val defaultTextColors: ColorStateList = ThemeColors.primaryColorStateList(context)
    private val errorColor: Int = ColorUtils.getColor(context, ThemesR.color.fw_caution_color, 0xffff0000.toInt())
    private val accentColor: Int = ColorUtils.getColor(context, ThemesR.color.fw_accent_color)
    private val iconColor: Int
    private val iconSize: Int
    private val defaultValidator: Validator<String, ValidationResult>
    private val iconSpacing: Int
    private val itemLayout: Int
    private val inputTypeFlags: Int
    /**
     * Only the most recently created holder is tracked; once it is garbage collected, get()
     * returns null and refreshHolder does nothing.
     */
    private var holderRef: WeakReference<EntryViewHolder>? = null
    /**
     * Null leaves the icons' layout params as inflated; a value becomes the width in the
     * LinearLayout params shared by both icons.
     */
    protected open fun getLabelWidth(): Int? = null
    protected open fun getLayoutRes(): Int = itemLayout
    protected abstract fun getPaddingStart(): Int
    /**
     * When non-null, the action runs on every text change before validation recolors the input.
     */
    protected abstract fun getTextChangedAction(): Action1<in TextViewAfterTextChangeEvent>?
    abstract fun getHint(): String?
    protected abstract fun getValidator(): Validator<String, ValidationResult>
    abstract fun getLabel(): String
    abstract fun getAdapter(): T
    protected open fun getInputType(): Int = inputTypeFlags

    /**
     * Clears text and closes the suggestion dropdown, but does not switch the row back to label
     * mode; does nothing before any holder exists.
     */
    protected fun refreshHolder() {
        val holder = holderRef?.get()
        holder?.clearInput()
    }

    /**
     * Empty because the row's content comes from the adapter hooks when the holder is built, not
     * from the bound item.
     */
    override fun bindViewHolder(item: String, holder: AutoCompleteEntryAdapter<out T>.EntryViewHolder) {}
    /**
     * Each call replaces holderRef, so older holders can no longer be reached through
     * refreshHolder.
     */
    override fun createViewHolder(parent: ViewGroup): EntryViewHolder {
        val entryView: View = ViewUtils.inflateLayout(getLayoutRes(), parent, false)
        val holder = EntryViewHolder(entryView)
        holderRef = WeakReference(holder)
        return holder
    }

    /**
     * Receives only text that passed getValidator(); afterwards the holder hides the input and
     * keyboard.
     */
    abstract fun onEntrySubmitted(entry: String)
    sealed class ValidationResult {
        object ValidationValid : ValidationResult()
        class ValidationError(val errorMessage: String) : ValidationResult()
    }

    /**
     * Default input validator - ensures non-empty text
     */
    open class InputValidator(context: Context) : Validator<String?, ValidationResult> {
        private val errorMessage: String
        /**
         * Null or whitespace-only input such as "  " always yields the cannot-be-empty error;
         * subclass rules in validateNonBlank run only for other input.
         */
        final override fun validate(input: String?): ValidationResult {
            return if (input == null || input.isBlank()) {
                ValidationResult.ValidationError(errorMessage)
            } else validateNonBlank(input)
        }

        /**
         * Override to add rules; the argument is never blank here, and the default accepts
         * everything.
         */
        open fun validateNonBlank(input: String): ValidationResult {
            return ValidationResult.ValidationValid
        }

        init {
            errorMessage = context.getString(R.string.fw_error_cannot_be_empty)
        }
    }

    // region EntryViewHolder
    inner class EntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val labelContainer: ViewGroup
        private val labelView: TextView
        private val inputContainer: ViewGroup
        private val inputView: AutoCompleteTextView
        private val addIcon: ImageView
        private val cancelIcon: ImageView

        /**
         * Previous text is cleared before the input is shown, so each opening starts empty.
         */
        private fun onAddClicked(v: View) {
            inputView.text = null
            setInputEnabled(true)
        }

        /**
         * Removes any error popup but keeps the typed text; the next onAddClicked clears it.
         */
        private fun onCancelClicked(v: View) {
            inputView.error = null
            setInputEnabled(false)
        }

        /**
         * Validation here only changes the text color, errorColor when invalid and the theme color
         * list when valid; no error message is shown until an editor action.
         */
        private fun subscribeTextChanges(textChangedAction: Action1<in TextViewAfterTextChangeEvent>?) {
            RxTextView.afterTextChangeEvents(inputView)
                    .subscribe(Action1 { event: TextViewAfterTextChangeEvent ->
                        if (textChangedAction != null) {
                            textChangedAction.call(event)
                        }
                        val validationResult = getValidator().validate(event.editable().toString())
                        when (validationResult) {
                            is ValidationResult.ValidationError -> inputView.setTextColor(errorColor)
                            is ValidationResult.ValidationValid -> inputView.setTextColor(defaultTextColors)
                        }
                    })
        }

        /**
         * Any editor action id triggers this; invalid text shows its message through
         * TextView.error and keeps the input open.
         */
        private fun subscribeEditorActions() {
            RxTextView.editorActions(inputView)
                    .subscribe(Action1 { editorActionEvent: Int ->
                        val entry = inputView.text.toString()
                        val validationResult = getValidator().validate(entry)
                        when (validationResult) {
                            is ValidationResult.ValidationError -> inputView.error = validationResult.errorMessage
                            is ValidationResult.ValidationValid -> {
                                onEntrySubmitted(entry)
                                setInputEnabled(false)
                            }
                        }
                    })
        }

        /**
         * Exactly one of the label and input containers is visible at a time; the keyboard show is
         * posted, while hiding happens at once.
         */
        private fun setInputEnabled(allowInput: Boolean) {
            ViewUtils.setVisibilityFlag(labelContainer, !allowInput)
            ViewUtils.setVisibilityFlag(inputContainer, allowInput)
            if (allowInput) {
                KeyboardHelper.postShowKeyboard(inputView)
            } else {
                KeyboardHelper.hideKeyboard(inputView)
            }
        }

        /**
         * Used by refreshHolder; the view's visibility mode is left unchanged.
         */
        fun clearInput() {
            inputView.setText("")
            inputView.dismissDropDown()
        }

        /**
         * Views are looked up first because the icon, padding and listener setup below all use
         * them; subscriptions come last.
         */
        init {
            labelContainer = ViewUtils.findViewTyped(itemView, R.id.label_container)
            inputContainer = ViewUtils.findViewTyped(itemView, R.id.input_container)
            labelView = ViewUtils.findViewTyped(itemView, R.id.label)
            inputView = ViewUtils.findViewTyped(itemView, R.id.input)
            addIcon = ViewUtils.findViewTyped(itemView, R.id.add_icon)
            cancelIcon = ViewUtils.findViewTyped(itemView, R.id.cancel_icon)

            // Set icons
            cancelIcon.setImageDrawable(IconicsDrawable(itemView.context, GoogleMaterial.Icon.gmd_close)
                    .color(iconColor).sizePx(iconSize).respectFontBounds(true))
            addIcon.setImageDrawable(IconicsDrawable(itemView.context, GoogleMaterial.Icon.gmd_add)
                    .color(accentColor).sizePx(iconSize).respectFontBounds(true))

            // Apply the optional fixed width to both icons
            val labelWidth = getLabelWidth()
            // A single LayoutParams object is assigned to both icons, with the height matching the
            // parent.
            if (labelWidth != null) {
                val params = LinearLayout.LayoutParams(labelWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                addIcon.layoutParams = params
                cancelIcon.layoutParams = params
            }
            // The same start padding on input and label keeps the text in place when the row
            // toggles.
            inputView.setPadding(getPaddingStart(), 0, 0, 0)
            labelView.setPadding(getPaddingStart(), 0, 0, 0)
            labelView.text = getLabel()
            inputView.setAdapter(getAdapter())
            // A threshold of 1 shows suggestions after the first typed character.
            inputView.threshold = 1
            inputView.hint = getHint()
            inputView.inputType = getInputType()
            // The row starts in label mode with the input container hidden.
            ViewUtils.setVisibilityFlag(inputContainer, false, true)
            // Tapping anywhere in the label container opens the input.
            labelContainer.setOnClickListener { v: View -> onAddClicked(v) }
            cancelIcon.setOnClickListener { v: View -> onCancelClicked(v) }
            subscribeEditorActions()
            subscribeTextChanges(getTextChangedAction())
        }
    } //endregion

    /**
     * Runs after the property initializers above, so everything is set before createViewHolder
     * reads it.
     */
    init {
        iconColor = ColorUtils.getColor(context, ThemesR.color.fw_caution_color)
        // The result is passed to sizePx, so iconSize is in pixels.
        iconSize = DensityUtils.dimensionSize(context, 24)
        defaultValidator = InputValidator(context)
        iconSpacing = DimensionUtils.dimensionOffset(context, R.dimen.fw_entry_add_list_item_icon_text_default_spacing)
        itemLayout = R.layout.entry_add_list_item
        // Default for getInputType: the text class plus the autocorrect flag.
        inputTypeFlags = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
    }
}
