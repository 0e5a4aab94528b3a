/*
 * Connects one form field's InputMessage to a title view, a background container and an
 * inline-editable text component. bind fills the views from the message. The component then asks
 * getPermission whether the field may be edited in place, and reports either a submitted text or a
 * click that needs a non-inline editor. Those outcomes are forwarded to Callback, which owns
 * permission checks, locking, maximum length and saving. bind must run before the component calls
 * back, because those paths read the lateinit viewModel.
 */
package inlineedit

import android.text.InputFilter
import android.view.ViewGroup
import android.widget.TextView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.FieldMessage.InputMessage
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.ThemeColors
import app.ui.views.AsteriskTextMarker
import net.cydalio.app.ui.lib.FormDataTypeFlags
import net.cydalio.models.FormDataType
import net.cydalio.widgets.views.InlineEditableTextViewComponent

class InlineEditPresenter(
        private val container: ViewGroup,
        private val titleView: TextView,
        private val descriptionComponent: InlineEditableTextViewComponent,
        viewCallback: InlineEditableTextViewComponent.EditModeListener,
        private val callback: InlineEditPresenter.Callback)
    : InlineEditableTextViewComponent.EditListener {

    /**
     * Set only by bind. Any listener call before the first bind throws, because the property is
     * uninitialized.
     */
    private lateinit var viewModel: InputMessage

    /**
     * Registers this presenter as the component's edit listener. A click anywhere on the container
     * is forwarded as a click on the text.
     */
    init {
        descriptionComponent.editModeListener = viewCallback
        descriptionComponent.listener = this
        container.setOnClickListener { descriptionComponent.onTextClicked() }
    }

    /**
     * The checks run in order, and only the first one that fails fires its callback. A false
     * isPermissionGranted calls onStrictEditBlocked. Otherwise a false isLocked calls
     * onPermissionDenied. Editing is allowed only when both return true.
     */
    private fun canEditInline(): Boolean {
        return when {
            !callback.isPermissionGranted() -> {
                callback.onStrictEditBlocked()
                false
            }
            !callback.isLocked() -> {
                callback.onPermissionDenied()
                false
            }
            else -> true
        }
    }

    override fun getPermission(): InlineEditableTextViewComponent.EditTypeAndPermission {
        val isInlineEditable = when {
            // Strict types, date, date-time and unknown kinds always go to a non-inline editor,
            // and the permission checks are skipped for them.
            viewModel.dataType.isStrict || viewModel.dataType.kind == FormDataType.Kind.DATETIME ||
                    viewModel.dataType.kind == FormDataType.Kind.DATE ||
                    viewModel.dataType.kind == FormDataType.Kind.UNKNOWN -> false
            else -> true
        }

        return when (isInlineEditable) {
            false -> InlineEditableTextViewComponent.EditTypeAndPermission.NON_INLINE
            true -> {
                if (canEditInline())
                    InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_EDITABLE
                else
                    InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_NON_EDITABLE
            }
        }
    }

    override fun onNonInlineClick() {
        callback.saveViewModel(viewModel)
    }

    /**
     * Trims surrounding whitespace. A blank result is saved as null, so an input of "  " clears
     * the value instead of storing spaces.
     */
    override fun onTextSubmitted(newText: String) {
        val result = newText.trim()
        callback.saveValue(viewModel, result.takeIf { it.isNotBlank() })
    }

    fun bind(viewModel: InputMessage) {
        this.viewModel = viewModel

        // Only the with-value message variant carries a unit. Every other variant shows its value
        // without one.
        val unit = if (viewModel is InputMessage.InputWithValueMessage) viewModel.unit else null
        descriptionComponent.setValueWithUnit(viewModel.value, unit)
        descriptionComponent.setHint(viewModel.hint)
        descriptionComponent.setInputType(FormDataTypeFlags.getCombinedFlags(viewModel.dataType.kind))
        // Each bind resets the component to display mode.
        descriptionComponent.setEditing(false)

        // Length is limited only for SMALL_TEXT, using the callback's maximum. Every other kind
        // receives an empty filter array.
        val filter: Array<InputFilter> = if (viewModel.dataType.kind == FormDataType.Kind.SMALL_TEXT) {
            arrayOf(InputFilter.LengthFilter(callback.getMaxLength()))
        } else {
            emptyArray()
        }
        descriptionComponent.setFilters(filter)

        val title = viewModel.title
        if (title == null) {
            titleView.setGone()
        } else {
            titleView.setVisible()
            // The required flag is passed to AsteriskTextMarker together with the title.
            titleView.setText(AsteriskTextMarker.withMark(title, viewModel.isMarkedAsRequired))
        }
        // Fields that need attention get the attention color. All others use the theme's
        // foreground color for this context.
        val backgroundColor = when {
            viewModel.isRequiresAttention -> ButtonStyles.attentionColor()
            else -> ThemeColors.instance.foregroundColor(container.context)
        }
        container.setBackgroundColor(backgroundColor)
    }

    interface Callback {
        fun setEditing(editing: Boolean)
        fun setLoading(loading: Boolean)

        fun validateValue(kind: FormDataType.Kind, oldValue: String, newValue: String): Boolean

        fun saveViewModel(viewModel: InputMessage)
        fun saveValue(viewModel: InputMessage, newValue: String?)

        fun onPermissionDenied()
        fun onStrictEditBlocked()

        fun isLocked(): Boolean
        fun getMaxLength(): Int
        fun isPermissionGranted(): Boolean
    }

    interface ViewCallback : InlineEditableTextViewComponent.EditModeListener
}
