/*
 * Renders one form metadata row as a label plus an inline-editable text component in a
 * RecyclerView, and routes the component's edit-mode, validation and submit events back to the
 * holder. Each holder registers with the shared touch broadcaster when it is created, so selecting
 * another row ends editing here. bind must run before any edit event, because the holder's
 * lateinit view model is set only there. Only TITLE rows edit inline, and a submitted title is
 * trimmed and saved through FormMetaDataCallback. Other kinds report a tap through
 * onEditCommitted.
 */
package app.form.adapter

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.thumbnails.ItemAdapter
import app.ui.textgroup.InlineDescriptionView
import net.cydalio.app.R
import net.cydalio.app.features.user.project.forms.form.detail.presenter.viewmodel.FormMetaDataViewModel
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ItemListener
import net.cydalio.app.ui.lib.ListenerRegistrar
import net.cydalio.widgets.views.InlineEditableTextViewComponent

class FormMetaDataItem(
    itemInfo: ItemInfo<FormMetaDataViewModel>,
    private val recyclerViewItemTouchBroadcaster: ListenerRegistrar,
    private val viewCallback: FormMetaDataViewCallback,
    private val callback: FormMetaDataCallback
) : ItemAdapter<FormMetaDataViewModel, FormMetaDataItem.FormMetaDataViewHolder>(itemInfo) {

  /**
   * Supplies the save action, the edit gates with their failure reports, and the length bounds
   * that validate and the input filter both read.
   */
  interface FormMetaDataCallback {
    fun saveTitle(
        viewModel: FormMetaDataViewModel,
        newTitle: String
    )

    fun isEditable(): Boolean
    fun onNotEditable()
    fun hasPermission(): Boolean
    fun onNoPermission()
    fun onEditCommitted(viewModel: FormMetaDataViewModel)
    val maxLength: Int
    val minLength: Int
  }

  interface FormMetaDataViewCallback : InlineEditableTextViewComponent.EditModeListener

  override fun bindViewHolder(
      item: FormMetaDataViewModel,
      holder: FormMetaDataViewHolder
  ) {
    holder.bind(item)
  }

  override fun createViewHolder(parent: ViewGroup): FormMetaDataViewHolder {
    val context = parent.context
    val ui = InlineDescriptionView(idGenerator())
    return FormMetaDataViewHolder(context, ui)
  }

  inner class FormMetaDataViewHolder(
      private val context: Context,
      private val ui: InlineDescriptionView
  ) : RecyclerView.ViewHolder(ui.createView(context)), ItemListener,
      InlineEditableTextViewComponent.EditListener, InlineEditableTextViewComponent.InputValidator {

    /**
     * Set only in bind, so any edit callback that arrives before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: FormMetaDataViewModel

    init {
      // Registration happens once per holder rather than per bind, so a recycled holder keeps
      // listening, and onItemSelected compares against adapterPosition at event time.
      recyclerViewItemTouchBroadcaster.addListener(this)
      ui.descriptionComponent.editModeListener = viewCallback
      ui.descriptionComponent.validator = this
      ui.descriptionComponent.listener = this
      // Tapping anywhere on the row is forwarded to the component as a tap on its text.
      ui.container.setOnClickListener { this.onContainerClick(it) }
    }

    private fun onContainerClick(view: View){
      ui.descriptionComponent.onTextClicked()
    }

    /**
     * Editability is checked before permission, so only the first failing check fires its
     * callback. Both report missing edit rights through onNotEditable.
     */
    private fun checkEditable(): Boolean {
      if (!callback.isEditable()) {
        callback.onNotEditable()
        return false
      }

      if (!callback.hasPermission()) {
        callback.onNotEditable()
        return false
      }
      return true
    }

    /**
     * For TITLE rows, every permission query runs checkEditable, so onNotEditable fires each time
     * the component asks.
     */
    override fun getPermission(): InlineEditableTextViewComponent.EditTypeAndPermission {
      return if (viewModel.kind == FormMetaDataViewModel.Kind.TITLE) {
        return if (checkEditable()) {
          InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_EDITABLE
        } else {
          InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_NON_EDITABLE
        }
      } else {
        InlineEditableTextViewComponent.EditTypeAndPermission.NON_INLINE
      }
    }

    /**
     * With minLength 3 and maxLength 50, a length of 2 returns the minimum message formatted with
     * 3, 51 returns the maximum message formatted with 50, and 3 to 50 return null, meaning valid.
     */
    override fun validate(inputLength: Int): String? {
      return when {
        inputLength < callback.minLength    -> context.getString(R.string.fw_min_char_required)
            .format(callback.minLength)

        inputLength > callback.maxLength    -> context.getString(R.string.fw_max_char_required)
            .format(callback.maxLength)
        else                       -> null
      }
    }

    override fun onNonInlineClick() {
      callback.onEditCommitted(viewModel)
    }

    /**
     * Leaves edit mode only when it is active, so no redundant setEditing call is made.
     */
    override fun onSelectionCleared() {
      if (ui.descriptionComponent.editing) {
        ui.descriptionComponent.setEditing(false)
      }
    }

    /**
     * Blank or whitespace-only input is dropped without feedback, and non-TITLE submissions are
     * ignored. For example, "  Report " is saved as "Report".
     */
    override fun onTextSubmitted(newText: String) {
      if (viewModel.kind == FormMetaDataViewModel.Kind.TITLE) {
        val trimmed = newText.trim()
        when {
          trimmed.isNotBlank() -> callback.saveTitle(viewModel, trimmed)
        }
      }
    }

    /**
     * The broadcaster calls this for every row selection. A different position ends editing here,
     * and the same position leaves it as it is.
     */
    override fun onItemSelected(position: Int) {
      if (position != adapterPosition)
        ui.descriptionComponent.setEditing(false)
    }

    fun bind(viewModel: FormMetaDataViewModel) {
      this.viewModel = viewModel
      ui.titleView.text = viewModel.title
      ui.descriptionComponent.setValueWithUnit(viewModel.value)

      val flags = InputTypeFlags.getCapitalizedTextFlags(
          capSentences = true,
          autoCorrect = true,
          multiLine = false
      )

      // Combine all flags into a single input type
      ui.descriptionComponent.setInputType(flags.reduce { acc, i -> acc or i })
      // The filter caps typed input at maxLength, the same bound that validate checks.
      ui.descriptionComponent.setFilters(arrayOf<InputFilter>(
          InputFilter.LengthFilter(callback.maxLength)
      ))
      // Every bind starts out of edit mode, so a recycled holder never shows the edit state of the
      // row it held before.
      ui.descriptionComponent.setEditing(false)
    }
  }
}
