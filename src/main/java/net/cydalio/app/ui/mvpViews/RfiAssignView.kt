/*
 * Handles the screen that assigns an RFI to a manager with a due date and an optional message. The
 * presenter first calls showFatRfi, which fills the company and the due date, and then
 * showPmManagers, which either picks the assignee or opens the picker on tap. The date and manager
 * dialogs report back through listener objects that write the shared fields dueDate and assignee.
 * The inline message editor writes messageText. The toolbar's assign item reads all of these
 * fields, records the share, submits an AssignRequestFunction through subscriberForUi and closes
 * the screen.
 */
package net.cydalio.app.ui.mvpViews

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.dialog.DatePickerDialogs
import app.presenters.FatRfiPresenter
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils.findViewTyped
import dialogs.ManagerPickerDialog
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfi
import net.cydalio.settings.DarkModeManager
import net.cydalio.widgets.views.InlineEditableTextViewComponent
import org.joda.time.LocalDate

class RfiAssignView(
  internal val currentUserId: Long,
  private val rootView: ViewGroup,
  private val subscriberForUi: SingleRequestRunner,
  internal val appComponent: AppComponent,
  appBarIconManager: ToolbarActions,
  private val callback: Dismissible
) : BaseMvpView(rootView.context), FatRfiPresenter.FatRfiView {

  /**
   * Called right after an assignment is submitted, without waiting for the request's result.
   */
  fun interface Dismissible {
    fun dismiss()
  }

  inner class InlineEditListener(
    private val getOldText: () -> String,
    private val changeText: (String) -> Unit,
  ) : InlineEditableTextViewComponent.EditListener {
    override fun getPermission() = InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_EDITABLE

    override fun onNonInlineClick() {
      // do nothing
    }

    override fun onTextSubmitted(newText: String) {
      // The comparison uses the trimmed text, or null when it is blank, but changeText receives
      // newText unchanged. For example, "  hi " is compared as "hi" and stored as "  hi ".
      if (newText.trim().ifBlank { null } != getOldText()) {
        changeText(newText)
      }
    }

  }

  private val toolbar: Toolbar = rootView.findViewTyped(R.id.fw_app_toolbar)

  private val companyView =
    findGroupContentView(R.id.company, R.string.fw_company)

  private val assigneeView = findGroupContentView(R.id.assignee, R.string.fw_assignee).also {
    it.setTextColor(ThemeColors.primaryColor(it.context))
  }

  private val dueDateView = findGroupContentView(R.id.due_date, R.string.fw_due_date).also {
    it.setTextColor(ThemeColors.primaryColor(it.context))
  }

  /**
   * The old text is always "", so any non-empty submission is stored in messageText, which
   * AssignRequestFunction reads when the request runs.
   */
  private val messageComponent = createMessageComponent(
    R.id.message_group,
    R.string.fw_message_optional,
    { "" },
  ) {
    messageText = it
  }

  private lateinit var fatRfi: FatRfi
  internal lateinit var dueDate: LocalDate
  /**
   * Stays null until showAssignee runs; while it is null, the assign action does nothing.
   */
  internal var assignee: FatProjectUser? = null
  internal var messageText: String? = null

  private var assignMenuItem: MenuItem? = null

  /**
   * The assign menu item is looked up once here, and showAssignee later enables it.
   */
  init {
    val thisApply = this
    thisApply.toolbar.apply {
      appBarIconManager.setupToolbar(this)
      inflateMenu(R.menu.rfi_assign_to_manager)
      assignMenuItem = this.menu.findItem(R.id.fw_pm_rfi_assign)
      setOnMenuItemClickListener {
        onAssignMenuItemClick(it)
      }
    }

    // The em dash stays shown until an assignee is picked.
    assigneeView.text = getResourceString(R.string.fw_em_dash)

  }

  /**
   * fatRfi and dueDate are lateinit and set only by showFatRfi, so a successful assign needs
   * showFatRfi to have run first. The method returns true only when the assign item is tapped and
   * an assignee is set.
   */
  fun onAssignMenuItemClick(item: MenuItem): Boolean {
    return if (item.itemId == R.id.fw_pm_rfi_assign) {
      messageComponent.container.clearFocus()
      val assignee = assignee
      if (assignee != null) {
        appComponent.fileStore.trackRfiShared(fatRfi.rfi.id, fatRfi.rfi.projectId)

        submitAssignment(
          assignee.user.id,
          dueDate.toString("yyyy-MM-dd"),
          fatRfi.rfi
        )
        // The screen closes as soon as the request is handed to subscriberForUi.
        callback.dismiss()
        true
      } else {
        false
      }
    } else {
      false
    }
  }

  private fun createMessageComponent(
    groupResId: Int,
    groupTitleResId: Int,
    getOldText: () -> String,
    changeText: (String) -> Unit,
  ): InlineEditableTextViewComponent {
    val textFormatter = context2.getString(R.string.fw_value_with_unit)
    return InlineEditableTextViewComponent(
      textFormatter, TextViewConfigurator, EditTextConfigurator,
    ).apply {
      // findGroup sets the group title; the editor's text view is then added to the group's
      // text_group layout.
      val group = rootView.findGroup(groupResId, groupTitleResId)
        .findViewTyped<LinearLayout>(R.id.text_group)
      val textView = createView(context2)
      textView.setOnClickListener { onMessageClick(this, it) }
      setHint(getResourceString(R.string.fw_em_dash))
      group.addView(textView)
    }.also {
      // The listener is set after creation, so the first submission compares against getOldText
      // and writes through changeText.
      it.listener = InlineEditListener(getOldText, changeText)
    }
  }

  private fun onMessageClick(
    thisApply: InlineEditableTextViewComponent, view: View
  ) {
    thisApply.onTextClicked()
  }

  private fun findGroupContentView(
    groupResId: Int, groupTitleResId: Int
  ): TextView {
    return rootView.findGroup(
      groupResId, groupTitleResId
    ).findViewTyped(R.id.group_content)
  }

  private fun View.findGroup(
    groupResId: Int, groupTitleResId: Int
  ): ViewGroup {
    val group = findViewTyped<ViewGroup>(groupResId)
    group.applyGroupTitle(groupTitleResId)
    return group
  }

  private fun submitAssignment(
    newAssigneeId: Long,
    newDueDate: String,
    rfi: Rfi
  ) {
    subscriberForUi.executeSingle(
      singleCreator = AssignRequestFunction(newAssigneeId, newDueDate, this, rfi)
    )
  }

  /**
   * Because this is a TextView extension, `this` is the due date view, and the listener updates
   * its text. The picker opens at the RFI's stored due date, which may be null, not at the current
   * dueDate field.
   */
  private fun TextView.onDueDateClick(fatRfi: FatRfi, view: View) {
    val context = context
    val dueDate = fatRfi.dueDateDateTime()?.toLocalDate()
    showDialog(
      DatePickerDialogs.showDatePicker(
        context,
        dueDate,
        isDarkMode = DarkModeManager.isDarkThemeActive(context),
        callback = DueDatePickerListener(this@RfiAssignView, this)
      )
    )
  }

  /**
   * The picker is scoped by the RFI id, its creator group and its project; the chosen user comes
   * back through AssigneeSelectionListener to selectAssignee.
   */
  private fun onAssignClick(view: View) {
    showDialog(
      ManagerPickerDialog.show(
        context2,
        fatRfi.rfi.id,
        fatRfi.rfi.creatorPmGroupId,
        fatRfi.rfi.projectId,
        appComponent = appComponent,
        callback = AssigneeSelectionListener(this)
      )
    )
  }

  private fun showAssignee(fatProjectUser: FatProjectUser) {
    assignee = fatProjectUser
    var text = fatProjectUser.listDisplayName
    // Names longer than 50 characters are cut. A 60-character name becomes its first 48 characters
    // plus "...", which is 51 characters. A name of exactly 50 characters is kept as it is.
    if (text.length > MAX_TEXT_LENGTH) {
      text = text.substring(0, MAX_TEXT_LENGTH - 2) + "..."
    }
    assigneeView.text = text
    assignMenuItem?.isEnabled = true
  }

  internal fun selectAssignee(
    fatProjectUser: FatProjectUser
  ) {
    showAssignee(fatProjectUser)
  }

  /**
   * With exactly one manager, that manager is picked and no click listener is set. With zero or
   * several managers, tapping opens the picker instead.
   */
  override fun showPmManagers(pmManagers: Collection<FatProjectUser>) {
    if (pmManagers.size == 1) {
      showAssignee(pmManagers.first())
    } else {
      assigneeView.setOnClickListener { onAssignClick(it) }
    }
  }

  override fun showFatRfi(fatRfi: FatRfi) {
    val thisApply = this
    thisApply.fatRfi = fatRfi

    companyView.text = fatRfi.companyName

    // An RFI with no due date defaults to five days after today.
    dueDate = fatRfi.dueDateDateTime()?.toLocalDate() ?: LocalDate.now().plusDays(5)
    dueDateView.apply {
      text = dueDate.formatDueDate()
      setOnClickListener { onDueDateClick(fatRfi, it) }
    }
  }

  // Turns yyyy-MM-dd into MM/dd/yy
  fun LocalDate.formatDueDate(): String {
    // LocalDate.toString gives three parts split on "-", and the year keeps only the characters
    // after its first two.
    return this.toString().split("-").let { (y, m, d) ->
      "$m/$d/${y.substring(2)}"
    }
  }

  companion object {
    private const val MAX_TEXT_LENGTH = 50

    /**
     * Writes the string resource into the group's group_title child.
     */
    private fun View.applyGroupTitle(stringResId: Int) {
      val titleView = findViewTyped<TextView>(R.id.group_title)
      titleView.text = context.getString(stringResId)
    }
  }
}
