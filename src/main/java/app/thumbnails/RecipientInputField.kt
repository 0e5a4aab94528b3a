/*
 * Provides an autocomplete entry for adding report recipients by e-mail, with suggestions shown
 * through a RecipientSuggestionAdapter. A recipient reaches RecipientCallback.onRecipientAdded by
 * one of two paths: picking a suggested contact, which calls refreshHolder first, or submitting
 * typed text through onEntrySubmitted. getValidator hands out a RecipientValidator, which checks
 * the address format and then asks the same callback about duplicates. The hint, label and avatar
 * sizes are read from resources once, at construction.
 */
package app.thumbnails

import android.content.Context
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import adapter.ItemInfo
import net.cydalio.app.R
import app.fields.ContactBase
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.Validator
import app.report.RecipientSuggestionAdapter
import net.cydalio.app.ui.imageLoading.ImageLoader
import app.ui.viewext.DimensionUtils
import rx.functions.Action1

class RecipientInputField(
    context: Context,
    itemInfo: ItemInfo<String>,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    private val callback: RecipientCallback
) : AutoCompleteEntryAdapter<RecipientSuggestionAdapter>(context, itemInfo),
    RecipientSuggestionAdapter.RecipientSelectionListener {
    companion object {
        const val MAX_VISIBLE_ENTRIES = 8
        // Loose e-mail address check used when validating a typed recipient
        private val EMAIL_PATTERN = Regex("(?:[\\w.%+#_\\-\\']+)@(?:[\\w\\-]+\\.)+(?:[\\w]{2,})")
    }

    interface RecipientCallback {
        fun onRecipientAdded(recipientEmail: String)
        fun isDuplicateRecipient(email: String): Boolean
    }

    private val addHint = context.getString(R.string.fw_add_recipient)
    private val hintText: String = context.getString(R.string.fw_report_recipient_hint)

    private var textChangeListener: Action1<in TextViewAfterTextChangeEvent>? = null
    override fun getTextChangedAction(): Action1<in TextViewAfterTextChangeEvent>? = textChangeListener

    override fun getLabelWidth() = avatarSizePx

    private val maxLength: Int = 32
    private val validator2: Validator<String, ValidationResult> = RecipientValidator(context)
    /**
     * This field is passed in as the suggestion adapter's selection listener, which is how
     * onSuggestionSelected gets called.
     */
    private val suggestionsAdapter: RecipientSuggestionAdapter = RecipientSuggestionAdapter(
        context, imageLoader, filesCacher, this)
    /**
     * The avatar size is reported as the label width and its horizontal padding as the start
     * padding, lining the entry up with avatar rows.
     */
    private val avatarSizePx: Int = DimensionUtils.dimensionOffset(context, R.dimen.fw_users_entry_avatar_dimen)
    private val avatarPaddingPx: Int = DimensionUtils.dimensionOffset(
        context, R.dimen.fw_users_entry_avatar_horizontal_padding)

    /**
     * Hands the contacts to the suggestion adapter, which replaces what the dropdown shows.
     */
    fun showSuggestions(suggestions: List<ContactBase.FullContact>) {
        getAdapter().setSuggestions(suggestions)
    }

    override fun getHint(): String = hintText

    override fun getInputType(): Int = maxLength

    override fun getValidator(): Validator<String, ValidationResult> = validator2

    override fun getLabel(): String = addHint

    /**
     * Only the contact's e-mail goes to the callback, and refreshHolder runs before the callback
     * is told.
     */
    override fun onSuggestionSelected(projectUserRecipient: ContactBase.FullContact) {
        refreshHolder()
        callback.onRecipientAdded(projectUserRecipient.email)
    }

    override fun onEntrySubmitted(entry: String) {
        callback.onRecipientAdded(entry)
    }

    override fun getAdapter(): RecipientSuggestionAdapter = suggestionsAdapter
    override fun getPaddingStart(): Int = avatarPaddingPx

    private inner class RecipientValidator(private val context: Context) : InputValidator(context) {

        override fun validateNonBlank(input: String): ValidationResult {
            if (!EMAIL_PATTERN.matches(input)) {
                val err = context.getString(R.string.fw_error_invalid_email)
                return ValidationResult.ValidationError(err)
            }
            if (callback.isDuplicateRecipient(input)) {
                val err = context.getString(R.string.fw_duplicate_recipient)
                return ValidationResult.ValidationError(err)
            }
            return ValidationResult.ValidationValid
        }
    }
}
