/*
 * Binds CheckboxInputViewModel rows made of a checkbox, a title and an inline editable
 * description, and turns user input into FormAction values sent to an InlineTextListener. Each
 * holder registers itself with the shared touch broadcaster when created, so selecting another row
 * ends its edit mode. On each check, getPermission picks one of three modes from the data type and
 * the listener's answers: inline editing, inline but read-only, or non-inline. A trace created
 * from the source string is started on a checkbox tap and stopped at the end of each bind.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fields.CheckboxInputViewModel
import app.fields.FormAction
import app.perf.PerfTraceRegistry
import app.ui.textgroup.ButtonStyles
import app.ui.textgroup.ConstrainedTitleDescriptionView
import app.ui.viewext.ThemeColors
import app.ui.views.AsteriskTextMarker
import net.cydalio.app.ui.lib.CheckboxStateMapper
import net.cydalio.app.ui.lib.FormDataTypeFlags
import net.cydalio.app.ui.lib.ItemListener
import net.cydalio.app.ui.lib.ListenerRegistrar
import net.cydalio.models.FormDataType
import net.cydalio.widgets.views.InlineEditableTextViewComponent

/** Renders a checkbox row with a title and an inline editable description. */
class InlineTextAdapter(
    source: String,
    itemInfo: ItemInfo<CheckboxInputViewModel>,
    private val recyclerViewItemTouchBroadcaster: ListenerRegistrar,
    private val viewCallback: InlineTextViewCallback,
    private val callback: InlineTextListener
) : ItemAdapter<CheckboxInputViewModel, InlineTextAdapter.InlineTextHolder>(itemInfo) {

  /**
   * One trace per adapter, shared by all its holders: checkbox taps start it and every bind stops
   * it.
   */
  private val editor = PerfTraceRegistry().createTrace(source)

  override fun bindViewHolder(item: CheckboxInputViewModel, holder: InlineTextHolder) {
    holder.bind(item)
  }

  override fun createViewHolder(parent: ViewGroup): InlineTextHolder {
    return InlineTextHolder(
        parent.context,
        ConstrainedTitleDescriptionView(ItemAdapter.idGenerator()),
    )
  }

  /** Receives edit mode changes of the description component. */
  interface InlineTextViewCallback : InlineEditableTextViewComponent.EditModeListener

  /** Receives row actions and answers the edit permission checks. */
  interface InlineTextListener {
    fun isPermissionGranted(): Boolean

    fun isLocked(): Boolean

    fun onPermissionDenied()

    fun onStrictEditBlocked()

    fun onStateChanged(state: FormAction)

    fun getMaxLength(): Int

    fun onItemEdit(viewModel: CheckboxInputViewModel)
  }

  inner class InlineTextHolder(context: Context, private val ui: ConstrainedTitleDescriptionView) :
      RecyclerView.ViewHolder(ui.createView(context)),
      ItemListener,
      InlineEditableTextViewComponent.EditListener {

    private lateinit var viewModel: CheckboxInputViewModel

    init {
      // Registration lets onItemSelected hear taps on any row, which is how editing in this row
      // ends when another row is selected.
      recyclerViewItemTouchBroadcaster.addListener(this)
      ui.descriptionComponent.editModeListener = viewCallback
      ui.descriptionComponent.listener = this
      ui.checkBoxView.setOnClickListener { onEditClick(it) }
      // Tapping the title is forwarded to the description component as a tap on its text.
      ui.titleView.setOnClickListener { onActionClick(it) }
    }

    private fun onEditClick(view: View) {
      editor.ensureStarted()
      // Only the bound view model is passed; no new checkbox state is worked out here.
      val state = FormAction.CheckBoxAction(viewModel)
      callback.onStateChanged(state)
    }

    private fun onActionClick(view: View) {
      ui.descriptionComponent.onTextClicked()
    }

    /**
     * The checks run in order and stop at the first failure, so at most one listener notification
     * fires per call; for example, when isPermissionGranted returns false, onStrictEditBlocked is
     * called and isLocked is never asked.
     */
    private fun isEditAllowed(): Boolean {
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
      // Strict data types return before isEditAllowed, so no listener checks or notifications run
      // and the description is never edited inline.
      if (viewModel.descDataType.isStrict) {
        return InlineEditableTextViewComponent.EditTypeAndPermission.NON_INLINE
      }
      return if (isEditAllowed()) {
        InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_EDITABLE
      } else {
        InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_NON_EDITABLE
      }
    }

    override fun onNonInlineClick() {
      callback.onItemEdit(viewModel)
    }

    override fun onSelectionCleared() {
      if (ui.descriptionComponent.editing) {
        ui.descriptionComponent.setEditing(false)
      }
    }

    override fun onTextSubmitted(newText: String) {
      // Input is trimmed and blank text becomes null; for example, "  " is submitted as null and "
      // ab " as "ab".
      val state =
          FormAction.DescriptionAction(
              viewModel,
              newText.trim().takeIf { it.isNotBlank() },
          )
      callback.onStateChanged(state)
    }

    override fun onItemSelected(adapterPosition: Int) {
      // Called for taps on any registered row; only a different position ends editing, so a tap
      // inside this row keeps it open.
      if (adapterPosition != this.adapterPosition) {
        ui.descriptionComponent.setEditing(false)
      }
    }

    fun bind(viewModel: CheckboxInputViewModel) {
      this.viewModel = viewModel

      // checkbox section
      ui.checkBoxView.state = with(CheckboxStateMapper) { viewModel.checkboxState.toCheckboxViewState() }

      // title setup
      ui.titleView.text =
          AsteriskTextMarker.withMark(viewModel.title.orEmpty(), viewModel.isMarkedAsRequired)
      // Set on every bind in both cases, so a recycled holder never keeps the attention color from
      // an earlier item.
      ui.container.setBackgroundColor(
          if (viewModel.requiresAttention) ButtonStyles.attentionColor()
          else ThemeColors.foregroundColor(ui.container.context))

      // Only SMALL_TEXT gets a length limit, read from the listener at bind time; other kinds get
      // an empty array, so every bind passes filters explicitly.
      val inputFilters =
          when (viewModel.descDataType.kind) {
            FormDataType.Kind.SMALL_TEXT ->
                arrayOf<InputFilter>(InputFilter.LengthFilter(callback.getMaxLength()))
            else -> emptyArray()
          }

      // description setup
      ui.descriptionComponent.setValueWithUnit(viewModel.description)
      ui.descriptionComponent.setHint(viewModel.hint)
      ui.descriptionComponent.setFilters(inputFilters)
      // Edit mode is switched off on every bind, so a recycled holder never opens in edit mode for
      // a new item.
      ui.descriptionComponent.setEditing(false)
      ui.descriptionComponent.setInputType(FormDataTypeFlags.getCombinedFlags(viewModel.descDataType.kind))
      // Ends the trace started by a checkbox tap; this runs on every bind, including binds with no
      // preceding tap.
      editor.stop()
    }
  }
}
