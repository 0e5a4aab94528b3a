package app.form3

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItem
import app.canvas.widgets.StatusListener
import app.form.adapter.FormDetailAdapter
import app.form.adapter.FormInputController
import app.form.view.RecordInputListener
import app.forms4.FormListenerBridge
import app.form2.FormPresenter
import app.ui.DensityUtils
import app.ui.views.ActionModeSelector
import app.ui.viewext.ViewUtils as ViewFinder
import app.dialog3.DialogHandle
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import net.cydalio.app.ui.mvpViews.lib.TouchListenerHub
import net.cydalio.widgets.decorators.SpacerItemDecoration

/**
 * View class: MVP
 */
class FormView(
  private val rootView: ViewGroup,
  projectId: UUID,
  formSequenceNumber: Long?,
  formTemplateName: String,
  formSectionName: String,
  currentUserId: Long,
  includeInviteUserOption: Boolean,
  appBarIconManager: ToolbarActions,
  private val appComponent: AppComponent,
  callback: RecordInputListener
) : BaseMvpView(rootView.context),
    ActionModeSelector.SelectionCallback,
    FormDetailCallbacks,
    FormPresenter.FormView,
    FormInputController.DialogHost,
    GuardedRecordInputPresenter.Callback,
    StatusListener {

  var formListener: FormListenerBridge? = null
    private set
  private var readOnly: Boolean = false

  private val sectionTracker: ActionModeSelector<UUID> = ActionModeSelector(this)
  private val presenter: GuardedRecordInputPresenter
  private val scrollHelper: TouchListenerHub

  private val adapter: FormDetailAdapter

  init {

    // The controller gets a weak reference to this view, so holding it does not keep the view
    // alive.
    val weakThis = WeakReference<StatusListener>(this)
    val formInputController = FormInputController(
        rootView.context,
        projectId,
        appComponent,
        currentUserId,
        includeInviteUserOption,
        weakThis,
        callback,
        this
    )

    presenter = GuardedRecordInputPresenter(
        context,
        currentUserId,
        projectId,
        appComponent,
        formInputController,
        this
    )

    val list = ViewFinder.find(rootView, R.id.list) as RecyclerView
    scrollHelper = TouchListenerHub(list)

    adapter = FormDetailAdapter(
        context,
        sectionTracker,
        projectId,
        appComponent.imageLoader,
        appComponent.filesCacher,
        FormPresenter.formLoaderKey,
        FormPresenter.formStatusKey,
        FormPresenter.formSectionKey,
        FormPresenter.formRecordKey,
        FormPresenter.formDataKey,
        FormPresenter.formSectionRecordKey,
        FormPresenter.recordValueKey,
        FormPresenter.recordKey,
        FormPresenter.fieldKey,
        FormPresenter.fieldTypeKey,
        FormPresenter.projectLoaderKey,
        FormPresenter.loadKey,
        FormPresenter.saveKey,
        FormPresenter.deleteKey,
        FormPresenter.recordIdKey,
        scrollHelper,
        presenter,
        this
    )
    list.adapter = adapter
    list.layoutManager = LinearLayoutManager(context,
        LinearLayoutManager.VERTICAL, false)
    list.addItemDecoration(VerticalHybridDividerItemDecoration(context, adapter))
    // 32 dp becomes the spacer's second offset, scaled to pixels by screen density, e.g. 64 px at
    // density 2.
    val dpToPx = DensityUtils.dpToPx(context, 32)
    list.addItemDecoration(
        SpacerItemDecoration(0, dpToPx, 0, 0,
            adapter)
    )

    val toolbar = ViewFinder.find(rootView, R.id.fw_app_toolbar) as Toolbar
    appBarIconManager.setupToolbar(toolbar)
    toolbar.subtitle = formSectionName
    // With no sequence number the bare template name is the title; otherwise the number is
    // formatted into the template string.
    toolbar.title = if (formSequenceNumber == null) formTemplateName else
      getFormattedString(
          R.string.fw_form_template_name_with_sequence_number,
          formTemplateName,
          formSequenceNumber.toString()
      )

    // Registers a listener that saves and restores the list's scroll position with the adapter.
    addListener(RecyclerViewScrollStateRestorer.FACTORY.create(list, adapter))
  }


  private fun showSnackbar(messageId: Int) {
    // Shows the message for 5000 ms with no format arguments.
    appComponent.toolbarController.showIdMessageWithDuration(
        rootView, messageId,
        arrayOf<Any>(),
        UiColors.secondaryColor, 5000
    )
  }


  override fun showMessage(message: String) {
    // Not implemented
  }

  override fun showDialog(dialog: DialogHandle) = openDialog(dialog)

  override fun onEditEnabled() {
    // Edit-enabled sets readOnly to true, which makes onSelectionChanged and showItems ignore
    // their calls until onEditDisabled clears it.
    readOnly = true
  }

  override fun onEditDisabled() {
    readOnly = false
  }


  override fun onSelectionChanged() {
    // Selection changes redraw every row only while readOnly is false.
    if (!readOnly) {
      adapter.notifyDataSetChanged()
    }
  }

  override fun attachPresenter(presenter: FormListenerBridge) {
    formListener = presenter
  }

  override fun invalidate() {
    // Any action mode is finished before the base view invalidates.
    sectionTracker.finishActionMode()
    super.invalidate()
  }

  override fun onNoPermission() = showSnackbar(R.string.fw_form_submitted_so_not_editable)

  override fun onCancel() {}

  override fun onNotEditable() {
    showSnackbar(R.string.fw_form_access_rights_not_enough_to_edit)
  }

  override fun onRetry() {
    // Does nothing if no presenter has been attached yet.
    formListener?.refreshItems()
  }

  override fun setUserPermission(userHasPermissionToEditForm: Boolean) {
    presenter.setUserPermission(userHasPermissionToEditForm)
  }

  override fun showItems(adapterItems: List<AdapterItem<*>>, allowCreatingOrEditing: Boolean) {
    // While readOnly is true, incoming items and the editing flag are dropped, not queued, so the
    // list keeps showing the previous items.
    if (!readOnly) {
      presenter.isAllowCreatingOrEditing = allowCreatingOrEditing
      // Any open action mode is finished before the items are replaced.
      sectionTracker.finishActionMode()
      adapter.setItems(adapterItems)
    }
  }

  companion object

}
