/*
 * Drives the detail screen of one RFI: it finds the views under rootView, fills them from a
 * FatRfi, and turns user actions into calls on the RfiEditListener callback. The presenter pushes
 * data in through the show… methods. Lists can arrive before the RFI itself, so each list is
 * cached in a field and replayed once showFatRfi stores fatRfi. Attachments, plans, relations and
 * tasks each get a RecyclerView adapter, and those adapters report clicks back to this class
 * through the interfaces it implements. A performance trace starts in init, stops at the end of
 * showFatRfi, and is cancelled on every resume.
 */
package net.cydalio.app.ui.mvpViews

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import java.lang.ref.WeakReference
import java.util.UUID

import adapter.AdapterItem
import app.dialog.ConfirmDialogs
import app.dialog.DatePickerDialogs
import app.dialog.StringListDialogs
import app.ui.callbacks.RfiEditListener
import dialogs.PlanPickerDialog2
import dialogs.PromptDialog2
import dialogs.RfiImpactDialog
import app.selranex.RoundedBorderDrawable
import app.files.FileDialogs
import app.ui.views.ActionModeSelector
import app.ui.views.AsteriskTextMarker
import app.thumbnails.AttachmentAdapter2
import app.thumbnails.RelationAdapter
import app.thumbnails.RfiAttachmentAdapter2
import app.thumbnails.RfiPlanAdapter2
import app.dialog3.DialogHandle
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Rfi
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.FatRfiRelation
import net.cydalio.models.lib.Plan
import net.cydalio.settings.DarkModeManager
import net.cydalio.widgets.views.DividerView
import net.cydalio.widgets.views.InlineEditableTextViewComponent
import app.perf.PerfTrace
import app.presenters.RfiDetailPresenter
import app.gardebex.RestrictionChecker
import app.report.FatRfiPlanAdapter
import app.report.FatRfiRelationAdapter
import app.report.RfiAttachmentListAdapter
import app.report.TaskRelatedAdapter
import app.util.StatusColors
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible

import org.joda.time.DateTime
import org.joda.time.LocalDate

import unnamed.ExistingMediaDialogCreator

/**
 * Acts as the presenter's view and as the listener for its adapters, selector, restriction checker
 * and dialogs. Because of that, most overrides here only forward to callback or rebind a list.
 */
class RfiDetailView(private val rootView: ViewGroup, private val projectId: UUID, private val currentUserId: Long, private val appComponent: AppComponent, appBarIconManager: ToolbarActions, private val callback: RfiEditListener) : BaseMvpView(rootView.context), ActionModeSelector.SelectionCallback, RfiDetailPresenter.RfiDetailView, RestrictionChecker.RestrictionCallback, AttachmentAdapter2.AttachmentClickListener, RfiAttachmentAdapter2.RfiAttachmentCallback, RfiAttachmentListAdapter.AttachmentVisibilityCallback, RfiPlanAdapter2.PlanClickListener, RelationAdapter.RelationClickListener, TaskRelatedAdapter.TaskSelectionCallback {
	
	/**
	 * Set only by showFatRfi. Every show… list method checks isInitialized before touching
	 * adapters. The click handlers and the inline edit listener read it directly, so they rely on
	 * showFatRfi having run first.
	 */
	private lateinit var fatRfi: FatRfi
	/**
	 * The last list delivered for the question attachments, kept so showFatRfi can replay it. Null
	 * means the presenter has not sent one yet; the fields below work the same way for their
	 * lists.
	 */
	private var questionAdapterItems: List<AdapterItem<*>>? = null
	private var answerAdapterItems: List<AdapterItem<*>>? = null
	private var rfiPlanAdapterItems: List<AdapterItem<*>>? = null
	private var rfiRelationAdapterItems: List<AdapterItem<*>>? = null
	private var rfiTaskAdapterItems: List<AdapterItem<*>>? = null
	/**
	 * Shared by both attachment adapters and the plan adapter. Selection changes come back through
	 * onSelectionChanged, and each list refresh finishes the action mode so that no selection
	 * points into a replaced list.
	 */
	private var actionModeSelector: ActionModeSelector<UUID> = ActionModeSelector(this)
	private val questionTextToolbar: Toolbar
	private val questionComponent: InlineEditableTextViewComponent
	private val suggestionComponent: InlineEditableTextViewComponent
	private val impactNotesComponent: InlineEditableTextViewComponent
	private val answerComponent: InlineEditableTextViewComponent
	private val creatorText: TextView
	private val assigneeText: TextView
	private val dueDateText: TextView
	private val statusText: TextView
	private val impactText: TextView
	private val questionAttachmentsGroup: ViewGroup
	private val answerAttachmentsGroup: ViewGroup
	private val answerAttachmentsContainer: LinearLayout
	private val answerSection: LinearLayout
	private val assignFab: ExtendedFloatingActionButton
	private val loadTimer: PerfTrace
	private val questionAttachmentAdapter: RfiAttachmentListAdapter
	private val answerAttachmentAdapter: RfiAttachmentListAdapter
	private val planAdapter: FatRfiPlanAdapter
	private val relationAdapter: FatRfiRelationAdapter
	private val taskAdapter: TaskRelatedAdapter
	private val answerDivider: DividerView
	
	/**
	 * The inline fields get lambdas that read fatRfi only when called, so building them here,
	 * before any RFI exists, is fine as long as they are not used before showFatRfi.
	 */
	init {
		questionTextToolbar = ViewUtils.findViewTyped(rootView, R.id.fw_app_toolbar)
		questionComponent = createInlineField(R.id.rfi_question_group, R.string.fw_pm_rfi_question, { fatRfi.rfi.question }, callback::setQuestion)
		suggestionComponent = createInlineField(R.id.rfi_suggestion_group, R.string.fw_pm_rfi_question_suggestion, { fatRfi.rfi.suggestion }, callback::setSuggestion)
		impactNotesComponent = createInlineField(R.id.rfi_impact_group, R.string.fw_pm_rfi_question_impact, { fatRfi.rfi.impactNotes }, callback::setImpactNotes)
		answerComponent = createInlineField(R.id.rfi_answer_group, R.string.fw_pm_rfi_answer, { fatRfi.rfi.answer }, { answer, rfi -> })
		creatorText = createTextGroup(R.id.rfi_creator_group, R.string.fw_pm_rfi_creator)
		assigneeText = createTextGroup(R.id.rfi_assignee_group, R.string.fw_pm_rfi_assignee)
		dueDateText = createTextGroup(R.id.rfi_due_date_group, R.string.fw_pm_rfi_due_date)
		statusText = createTextGroup(R.id.rfi_status_group, R.string.fw_pm_rfi_status)
		
		// The impact label is a separate group_impact view nested in the same group as the impact
		// notes field, so it is looked up inside that group rather than in rootView.
		impactText = ViewUtils.findViewTyped(ViewUtils.findViewTyped<View>(rootView, R.id.rfi_impact_group), R.id.group_impact)
		impactText.setTextColor(ThemeColors.secondaryColor(impactText.context))
		
		questionAttachmentsGroup = ViewUtils.findViewTyped(rootView, R.id.rfi_question_attachments_group)
		answerAttachmentsGroup = ViewUtils.findViewTyped(rootView, R.id.rfi_answer_attachments_group)
		answerAttachmentsContainer = ViewUtils.findViewTyped(answerAttachmentsGroup, R.id.group_container)
		answerSection = ViewUtils.findViewTyped(rootView, R.id.rfi_answer_section)
		
		assignFab = ViewUtils.findViewTyped(rootView, R.id.fw_assign_to_manager_fab)
		
		// Tags the trace with the screen kind and this project's id; stop() at the end of
		// showFatRfi closes it after the first full bind.
		loadTimer = appComponent.performanceMonitor.startTrace("fw_detail_screen_load_time")
				.putAttributes("fw_detail_screen" to "Rfi",
				               "project_id" to projectId.toString())
		
		// Cancels the load trace whenever the view resumes; showFatRfi's stop() is the other end
		// of the same trace.
		addLifecycleListener(object : BaseMvpView.Listener {
			override fun onResume() {
				loadTimer.cancel()
			}
		})
		
		appBarIconManager.setupToolbar(questionTextToolbar)
		
		// The question attachments group's content view serves as the "add attachment" link;
		// tapping it opens the attach chooser in onAttachClick.
		questionAttachmentsGroup.getContentView().setOnClickListener { onAttachClick() }
		
		// Both attachment lists use the same adapter class and differ only in AttachedTo, which is
		// how onVisibilityChanged later tells the two sections apart.
		questionAttachmentAdapter = setupAttachmentList(RfiAttachment.AttachedTo.QUESTION, R.id.rfi_question_attachments_group)
		answerAttachmentAdapter = setupAttachmentList(RfiAttachment.AttachedTo.ANSWER, R.id.rfi_answer_attachments_group)
		
		planAdapter = setupPlanList(R.id.rfi_plans_group)
		relationAdapter = setupRelationList(R.id.rfi_relations_group)
		taskAdapter = setupTaskList(R.id.related_tasks_group)
		
		// The floating button goes through onRemoveButtonClick, which ignores taps while the
		// question text is blank.
		assignFab.setOnClickListener { onRemoveButtonClick() }
		answerDivider = ViewUtils.findViewTyped(rootView, R.id.rfi_answer_group_divider)
	}
	
	/**
	 * Stores the list first so that showFatRfi can replay it. Attachments are editable only when
	 * the status allows edits and the user's role may edit the RFI; the answer list below checks
	 * only the status.
	 */
	override fun showAttachments(attachments: List<AdapterItem<*>>) {
		this.questionAdapterItems = attachments
		if (!this::fatRfi.isInitialized) return
		actionModeSelector.finishActionMode()
		questionAttachmentAdapter.setAttachments(attachments, fatRfi.rfi.rfiStatus.isEditable && fatRfi.canEditRfi(callback.pmRole))
	}
	
	override fun showSecondaryAttachments(attachments: List<AdapterItem<*>>) {
		this.answerAdapterItems = attachments
		if (!this::fatRfi.isInitialized) return
		actionModeSelector.finishActionMode()
		answerAttachmentAdapter.setAttachments(attachments, fatRfi.rfi.rfiStatus.isEditable)
	}
	
	/**
	 * Redraws both attachment lists so their selection marks follow the selector; the plan list is
	 * not refreshed here.
	 */
	override fun onSelectionChanged() {
		questionAttachmentAdapter.notifyDataSetChanged()
		answerAttachmentAdapter.notifyDataSetChanged()
	}
	
	/**
	 * The group's content view holds the em dash placeholder set in showFatRfi and is shown only
	 * while the list is empty. This runs even before fatRfi exists, so the placeholder state stays
	 * correct either way.
	 */
	override fun showTasks(adapterItems: List<AdapterItem<*>>) {
		this.rfiTaskAdapterItems = adapterItems
		findGroup(R.id.related_tasks_group).getContentView().setVisibility(if (adapterItems.isEmpty()) View.VISIBLE else View.GONE)
		if (!this::fatRfi.isInitialized) return
		actionModeSelector.finishActionMode()
		taskAdapter.setItems(adapterItems)
	}
	
	/**
	 * Result of the file restriction check started in saveAttachment. An unrestricted file is
	 * attached at once; a restricted one is attached only if the user confirms, and choosing
	 * cancel drops it.
	 */
	override fun onRestrictionChecked(restricted: Boolean, attachment: Attachment) {
		if (!restricted) {
			attachToRfi(attachment)
		} else if (restricted) {
			showDialog(ConfirmDialogs.showConfirmDialog(context2,
					getResourceString(R.string.fw_attach_file_with_restricted_access),
					positiveButtonText = getResourceString(R.string.fw_continue),
					negativeButtonText = getResourceString(R.string.fw_cancel),
					callback = object : ConfirmDialogs.ConfirmCallback {
						override fun onPositive() {
							attachToRfi(attachment)
						}
					}))
		}
	}
	
	/**
	 * fatRfi must be assigned before the cached lists are replayed, since each show… method
	 * returns early without it. The order is: replay lists, toolbar, bindRfi, group headers, then
	 * stop the load trace.
	 */
	override fun showFatRfi(fatRfi: FatRfi) {
		this.fatRfi = fatRfi
		
		if (questionAdapterItems != null) {
			showAttachments(questionAdapterItems!!)
		}
		
		if (answerAdapterItems != null) {
			showSecondaryAttachments(answerAdapterItems!!)
		}
		
		if (rfiPlanAdapterItems != null) {
			showPlans(rfiPlanAdapterItems!!)
		}
		
		if (rfiTaskAdapterItems != null) {
			showTasks(rfiTaskAdapterItems!!)
		}
		if (rfiRelationAdapterItems != null) {
			showRelations(rfiRelationAdapterItems!!)
		}
		
		questionTextToolbar.setTitle(this.fatRfi.rfi.name)
		val statusString = statusLabel()
		// The subtitle is the RFI's metadata built around the status label, or cleared (null) when
		// the status has no label resource.
		questionTextToolbar.setSubtitle(statusString?.let { this.fatRfi.rfi.buildMetaData(it) })
		
		
		// The toolbar's TextView children include its title and subtitle; they become tap targets
		// for renaming only when the user's role may edit this RFI.
		val childCount = questionTextToolbar.childCount
		for (j in 0 until childCount) {
			val view = questionTextToolbar.getChildAt(j)
			if (view is TextView && this.fatRfi.canEditRfi(callback.pmRole)) {
				view.setOnClickListener { onEditTitleClick() }
			}
		}
		
		bindRfi(this.fatRfi)
		
		// createGroup reapplies the group title on every bind. The question side's "add
		// attachment" link is hidden for users who cannot edit, while the answer side's link is
		// not toggled here.
		val attachmentsHeaderView = createGroup(R.id.rfi_question_attachments_group, R.string.fw_pm_rfi_attachments).getContentView()
		attachmentsHeaderView.text = getFormattedString(R.string.fw_add_resource, getResourceString(R.string.fw_attachment))
		if (!this.fatRfi.canEditRfi(callback.pmRole)) {
			attachmentsHeaderView.setGone()
		} else {
			attachmentsHeaderView.setVisible()
		}
		
		
		val secondaryAttachmentsHeaderView = createGroup(R.id.rfi_answer_attachments_group, R.string.fw_pm_rfi_attachments).getContentView()
		secondaryAttachmentsHeaderView.text = getFormattedString(R.string.fw_add_resource, getResourceString(R.string.fw_attachment))
		styleLinkTexts(attachmentsHeaderView, secondaryAttachmentsHeaderView)
		
		// These em dash texts are the empty-list placeholders; whether they show is decided by
		// showTasks, showPlans and showRelations.
		createGroup(R.id.related_tasks_group, R.string.fw_pm_rfi_question_related_tasks).getContentView().text = getResourceString(R.string.fw_em_dash)
		
		createGroup(R.id.rfi_plans_group, R.string.fw_pm_rfi_plans).getContentView().text = getResourceString(R.string.fw_em_dash)
		
		createGroup(R.id.rfi_relations_group, R.string.fw_pm_rfi_related_rfis).getContentView().text = getResourceString(R.string.fw_em_dash)
		
		loadTimer.stop()
	}
	
	/**
	 * Shows the loading dialog at once and hands back its handle, so the caller can dismiss it
	 * when its work ends.
	 */
	override fun getLoadingDialog(): DialogHandle {
		val dialog = RestrictionChecker.createLoadingDialog(context2)
		showDialog(dialog)
		return dialog
	}
	
	override fun setSubmitVisible(visible: Boolean) {
		assignFab.visibility = if (visible) View.VISIBLE else View.GONE
	}
	
	override fun onRfiAttachmentClick(rfiAttachment: RfiAttachment) {
		callback.onAttachmentAdded(rfiAttachment)
	}
	
	/**
	 * Unlike the other list methods, this one does not finish the action mode, since the relation
	 * adapter is not given the selector.
	 */
	override fun showRelations(adapterItems: List<AdapterItem<*>>) {
		rfiRelationAdapterItems = adapterItems
		findGroup(R.id.rfi_relations_group).getContentView().setVisibility(if (adapterItems.isEmpty()) View.VISIBLE else View.GONE)
		if (!this::fatRfi.isInitialized) return
		relationAdapter.setItems(adapterItems)
	}
	
	/**
	 * A retry request from the presenter is handled by discarding the pending changes through the
	 * callback.
	 */
	override fun showRetry() {
		this.callback.onDiscardChanges()
	}
	
	/**
	 * Makes the due date tappable only for users who may edit. It is called at the end of each
	 * bindRfi.
	 */
	private fun onDueDateEditing() {
		val rfi = fatRfi
		
		if (rfi.canEditRfi(callback.pmRole)) {
			dueDateText.setOnClickListener { onDueDateClick() }
		}
	}
	
	override fun onTaskSelected(taskId: UUID, projectId: UUID) {
		callback.linkTask(taskId, projectId)
	}
	
	override fun showPlans(adapterItems: List<AdapterItem<*>>) {
		rfiPlanAdapterItems = adapterItems
		findGroup(R.id.rfi_plans_group).getContentView().setVisibility(if (adapterItems.isEmpty()) View.VISIBLE else View.GONE)
		if (!this::fatRfi.isInitialized) return
		actionModeSelector.finishActionMode()
		planAdapter.setItems(adapterItems)
	}
	
	/**
	 * For the question side, the whole group is hidden. For the answer side, only the inner
	 * container and its divider are hidden, so the group title stays. Any other AttachedTo value
	 * is ignored.
	 */
	override fun onVisibilityChanged(shouldMakeGone: Boolean, attachedTo: RfiAttachment.AttachedTo) {
		val vg: ViewGroup
		vg = when (attachedTo) {
			RfiAttachment.AttachedTo.QUESTION -> questionAttachmentsGroup
			RfiAttachment.AttachedTo.ANSWER -> answerAttachmentsContainer
			else -> return
		}
		
		if (shouldMakeGone) {
			vg.setGone()
			
			if (attachedTo == RfiAttachment.AttachedTo.ANSWER) {
				answerDivider.setGone()
			}
		} else {
			vg.setVisible()
			
			if (attachedTo == RfiAttachment.AttachedTo.ANSWER) {
				answerDivider.setVisible()
			}
		}
	}
	
	override fun onPlanClick(fatRfiPlan: FatRfiPlan) {
		callback.onFatPlanSelected(fatRfiPlan)
	}
	
	override fun onAttachmentClick(rfiAttachment: RfiAttachment) {
		callback.onAttachmentRemoved(rfiAttachment)
	}
	
	/**
	 * A relation stores two RFI ids in either order, so the one that is not this RFI is the
	 * target. With current id A, the pairs (A, B) and (B, A) both resolve to B.
	 */
	override fun onRelationClick(fatRfiRelation: FatRfiRelation) {
		val rfi2Id = if (this.fatRfi.rfi.id == fatRfiRelation.rfiRelation.rfi1) fatRfiRelation.rfiRelation.rfi2 else fatRfiRelation.rfiRelation.rfi1
		callback.linkRfi(rfi2Id, fatRfiRelation.rfiRelation.projectId)
	}
	
	
	override fun onAttachmentDelete(rfiAttachmentId: UUID) {
		callback.removeAttachment(rfiAttachmentId)
	}
	
	/**
	 * Does nothing while the question text is blank. Otherwise it records an analytics event for
	 * this RFI and project and asks the callback to refresh.
	 */
	private fun onRemoveButtonClick() {
		if (questionComponent.isBlankText()) return
		
		val tracker = appComponent.analyticsTracker
		tracker.trackRfiEdited(fatRfi.rfi.id, projectId)
		
		callback.onRefresh()
	}
	
	/**
	 * Fills every per-RFI field from fatRfi. It is run by showFatRfi after the lists are replayed,
	 * so a new FatRfi rebinds the whole screen.
	 */
	private fun bindRfi(fatRfi: FatRfi) {
		val rfi = fatRfi.rfi
		
		creatorText.text = fatRfi.creatorName
		
		// Null and empty assignee names both fall back to the em dash.
		assigneeText.text = if (fatRfi.assigneeName == null || fatRfi.assigneeName == "") getResourceString(R.string.fw_em_dash) else fatRfi.assigneeName
		
		dueDateText.text = fatRfi.formattedDueDateForDetailView
		
		// There are four cases. An overdue RFI is red, more opaque (alpha 215) when editable and
		// fainter (alpha 166) when read-only. An RFI that is not overdue uses the theme's primary
		// color when editable and the secondary color when read-only.
		dueDateText.setTextColor(if (fatRfi.isOverdueForDetailView) if (fatRfi.canEditRfi(callback.pmRole)) Color.argb(215, 255, 0, 0) else Color.argb(166, 255, 0, 0) else if (fatRfi.canEditRfi(callback.pmRole)) ThemeColors.primaryColor(dueDateText.context) else ThemeColors.secondaryColor(dueDateText.context))
		
		statusText.text = statusLabel()
		
		// The status icon is a filled rounded square sized from statusText's current height: for
		// 48 px it is 48 by 48 with a corner radius of 48 / 3 = 16, and no border.
		val container = ViewUtils.findViewTyped<ViewGroup>(ViewUtils.findViewTyped<View>(rootView, R.id.rfi_status_group), R.id.content_container)
		val icon = ViewUtils.findViewTyped<ImageView>(container, R.id.content_image)
		val color = ColorUtils.getColor(statusText.context, getStatusColor())
		icon.visibility = View.VISIBLE
		icon.setImageDrawable(RoundedBorderDrawable(fillColor = color,
				borderColor = 0,
				strokeWidth = 0f,
				width = statusText.height,
				height = statusText.height,
				cornerRadius = statusText.height / 3))
		
		val questionGroupHeader = ViewUtils.findViewTyped<TextView>(ViewUtils.findViewTyped<View>(rootView, R.id.rfi_question_group), R.id.group_title)
		
		// The header text is read back from the view and passed with a flag. The mark is requested
		// only when the question is null or blank and the user may edit, which matches the
		// blank-question guard in onRemoveButtonClick.
		val a = questionGroupHeader.text.toString()
		val showAsterisk = rfi.question?.isNotBlank() != true && fatRfi.canEditRfi(callback.pmRole)
		questionGroupHeader.text = AsteriskTextMarker.withOptionalMark(a, showAsterisk)
		questionComponent.setValueWithUnit(rfi.question)
		
		suggestionComponent.setValueWithUnit(rfi.suggestion)
		impactNotesComponent.setValueWithUnit(rfi.impactNotes)
		answerComponent.setValueWithUnit(rfi.answer)
		
		
		// Impact is shown as a label from impactLabel; tapping it opens the impact dialog only for
		// users who may edit.
		impactText.text = impactLabel(this.fatRfi.rfi.impact)
		if (fatRfi.canEditRfi(callback.pmRole)) {
			impactText.setOnClickListener { onImpactClick(fatRfi) }
		}
		
		// The answer section is shown only when fatRfi reports showAnswerSection.
		answerSection.visibility = if (!fatRfi.showAnswerSection) View.GONE else View.VISIBLE
		
		onDueDateEditing()
	}
	
	/**
	 * A null impact, and any value not listed, share the "no impact" label with NO_IMPACT.
	 */
	private fun impactLabel(impact: Rfi.Impact?): String {
		return when (impact) {
			Rfi.Impact.COST -> getResourceString(R.string.fw_pm_rfi_impact_cost)
			Rfi.Impact.SCHEDULE -> getResourceString(R.string.fw_pm_rfi_impact_schedule)
			Rfi.Impact.COST_AND_SCHEDULE -> getResourceString(R.string.fw_pm_rfi_impact_cost_and_schedule)
			Rfi.Impact.NO_IMPACT -> getResourceString(R.string.fw_pm_rfi_impact_none)
			else -> getResourceString(R.string.fw_pm_rfi_impact_none)
		}
	}
	
	private fun onImpactClick(fatRfi: FatRfi) {
		val dialog = RfiImpactDialog.create(context2, fatRfi.rfi.impact, object : RfiImpactDialog.RfiImpactCallback {
			override fun getImpactLabel(impact: Rfi.Impact): String = impactLabel(impact)
			
			// With no current impact, only NO_IMPACT returns true; otherwise only the current
			// value does. For example, with COST set, COST is true and SCHEDULE is false.
			override fun isImpactSelectable(rfiImpact: Rfi.Impact, currentRfiImpact: Rfi.Impact?): Boolean {
				return if (currentRfiImpact == null) rfiImpact == Rfi.Impact.NO_IMPACT else rfiImpact == currentRfiImpact
			}
			
			override fun onImpactSelected(impact: Rfi.Impact) {
				callback.setImpact(impact, fatRfi.rfi)
			}
		})
		showDialog(dialog)
	}
	
	/**
	 * Opens the picker on the current due date, or with no date when none is set. The fatRfi
	 * captured when the dialog opened is what the chosen date is sent with.
	 */
	private fun onDueDateClick() {
		val rfi = fatRfi
		val dueDate: DateTime? = rfi.dueDateDateTime()
		val dialog = DatePickerDialogs.showDatePicker(context2, dueDate?.toLocalDate(),
				isDarkMode = DarkModeManager.isDarkThemeActive(context2),
				callback = object : DatePickerDialogs.DateCallback {
					override fun onDateSet(localDate: LocalDate) {
						callback.setDueDate(localDate, rfi)
					}
				})
		showDialog(dialog)
	}
	
	/**
	 * Maps the RFI status to the color resource that ColorUtils resolves for the status icon.
	 */
	private fun getStatusColor(): Int {
		return StatusColors.getStatusIconColor(fatRfi.rfi.rfiStatus)
	}
	
	/**
	 * This view is passed three times because it fills three separate listener roles for the
	 * adapter. The shared selector and the presenter's queries tie each list to the same data
	 * source and selection state.
	 */
	private fun setupAttachmentList(attachedTo: RfiAttachment.AttachedTo, groupId: Int): RfiAttachmentListAdapter {
		val adapter = RfiAttachmentListAdapter(context2,
				actionModeSelector,
				projectId,
				appComponent.imageLoader,
				appComponent.filesCacher,
				RfiDetailPresenter.attachmentQuery,
				RfiDetailPresenter.auxiliaryQuery,
				RfiDetailPresenter.relatedAttachmentQuery,
				attachedTo,
				this,
				this,
				this)
		
		val recyclerView = findRecyclerView(groupId)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
				LinearLayoutManager.VERTICAL, false)
		recyclerView.addItemDecoration(VerticalHybridDividerItemDecoration(recyclerView.context, adapter))
		return adapter
	}
	
	private fun setupPlanList(groupId: Int): FatRfiPlanAdapter {
		val adapter = FatRfiPlanAdapter(context2, actionModeSelector, RfiDetailPresenter.planQuery, this)
		val recyclerView = findRecyclerView(groupId)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
				LinearLayoutManager.VERTICAL, false)
		recyclerView.addItemDecoration(VerticalHybridDividerItemDecoration(recyclerView.context, adapter))
		return adapter
	}
	
	private fun setupRelationList(groupId: Int): FatRfiRelationAdapter {
		val adapter = FatRfiRelationAdapter(context2, RfiDetailPresenter.relationQuery, this)
		val recyclerView = findRecyclerView(groupId)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
				LinearLayoutManager.VERTICAL, false)
		recyclerView.addItemDecoration(VerticalHybridDividerItemDecoration(recyclerView.context, adapter))
		return adapter
	}
	
	private fun setupTaskList(groupId: Int): TaskRelatedAdapter {
		val adapter = TaskRelatedAdapter(context2, this, RfiDetailPresenter.taskQuery)
		val recyclerView = findRecyclerView(groupId)
		recyclerView.adapter = adapter
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
		recyclerView.addItemDecoration(VerticalHybridDividerItemDecoration(recyclerView.context, adapter))
		return adapter
	}
	
	/**
	 * Gives the "add" links the accent color; textSize set from a float is in sp, so these render
	 * at 13sp.
	 */
	private fun styleLinkTexts(vararg views: TextView) {
		for (v in views) {
			v.setTextColor(ColorUtils.getColor(context2, net.cydalio.themes.R.color.fw_accent_color))
			v.textSize = 13f
		}
	}
	
	/**
	 * Every list group uses the same child id for its RecyclerView, so the lookup is scoped to the
	 * group first.
	 */
	private fun findRecyclerView(groupId: Int): RecyclerView {
		val questionGroup = ViewUtils.findViewTyped<ViewGroup>(rootView, groupId)
		return ViewUtils.findViewTyped(questionGroup, R.id.group_recycler_view)
	}
	
	/**
	 * Null when the status has no label resource; callers use the result for the toolbar subtitle
	 * and the status text.
	 */
	private fun statusLabel(): String? {
		val statusStringRes = StatusColors.getStatusLabelRes(fatRfi.rfi.rfiStatus)
		return statusStringRes?.let { getResourceString(it) }
	}
	
	/**
	 * The order of the three added options must match the indices handled in onStringSelected; any
	 * other index is only logged.
	 */
	private fun onAttachClick() {
		
		val tracker = appComponent.analyticsTracker
		tracker.trackRfiClosed(this.fatRfi.rfi.id, projectId)
		
		val dialog = StringListDialogs.showStringList(context2,
				context2.getString(R.string.fw_attach),
				ArrayList<String>(
						3
				).apply {
					add(0, context2.getString(R.string.fw_photo))
					add(1, context2.getString(R.string.fw_file))
					add(2, context2.getString(R.string.fw_crop_plan))
				},
				callback = object : StringListDialogs.StringSelectCallback {
					override fun onStringSelected(index: Int, string: String) {
						when (index) {
							0 -> onPickExisting()
							1 -> onPickFile()
							2 -> onPickPlan()
							else -> Lumber.warn("Unrecognized index: $index, $string")
						}
					}
				})
		showDialog(dialog)
	}
	
	/**
	 * The prompt starts from the current name with capitalizing input flags, and its length limits
	 * come from the callback. The entered text is sent with the RFI as it is when the text
	 * arrives.
	 */
	private fun onEditTitleClick() {
		val cNames = InputTypeFlags.getCapitalizedTextFlags(true, true, false)
		val dialog = PromptDialog2.showPrompt(context2, getResourceString(R.string.fw_title), fatRfi.rfi.name,
				inputType = cNames,
				minLength = callback.priority,
				maxLength = callback.statusCode,
				callback = object : PromptDialog2.PromptCallback {
					override fun onTextEntered(text: String) {
						callback.setName(text, fatRfi.rfi)
					}
				})
		showDialog(dialog)
	}
	
	/**
	 * A chosen file is not attached directly: saveAttachment runs the restriction check, whose
	 * answer comes back through onRestrictionChecked. A missing connection is reported to the
	 * callback instead.
	 */
	private fun onPickFile() {
		showDialog(FileDialogs.show(context2,
				projectId,
				currentUserId,
				false,
				appComponent,
				object : FileDialogs.AttachmentCallback {
					override fun onAttachmentChosen(attachment: Attachment) {
						appComponent.analyticsTracker.trackRfiLinked(fatRfi.rfi.id,
								projectId)
						saveAttachment(attachment)
					}
					
					override fun onNoConnection() {
						callback.onRfiClosed()
					}
				}
		))
	}
	
	
	/**
	 * Links the RFI to the picked plan's latest sheet, passing the plan id and project as well.
	 */
	private fun onPickPlan() {
		showDialog(PlanPickerDialog2.show(context2,
				projectId,
				null,
				null,
				appComponent,
				object : PlanPickerDialog2.PlanPickerCallback {
					override fun getPlanLabel(plan: Plan): String {
						return plan.listDisplayNameWithDescription
					}
					
					override fun onPlanSelected(plan: Plan) {
						callback.linkRfiToSheet(fatRfi.rfi.id, plan.latestSheet.id, plan.id, projectId)
					}
				}
		))
	}
	
	/**
	 * The dialog's three actions are forwarded unchanged to the callback.
	 */
	private fun onPickExisting() {
		showDialog(ExistingMediaDialogCreator.createDialogToAttachExistingMedia(context2,
				{ callback.onRfiDeleted() },
				{ callback.onSaveRequested() },
				{ callback.onClose() }))
	}
	
	private fun attachToRfi(attachment: Attachment) {
		this.callback.moveAttachment(attachment, fatRfi.rfi)
	}
	
	/**
	 * The view is passed as a WeakReference, so the pending check holds no strong reference to it.
	 */
	private fun saveAttachment(attachment: Attachment) {
		RestrictionChecker.checkFileRestriction(
				appComponent.daos.attachmentDao,
				appComponent.config, attachment, projectId, WeakReference(this))
	}
	
	/**
	 * Builds one inline editable field: it sets the group title, adds the field's view to the
	 * group's text_group container, and wires a listener that reads the RFI and old text lazily
	 * through lambdas.
	 */
	private fun createInlineField(groupId: Int,
	                              groupTitleRes: Int,
	                              getOldText: () -> String?,
	                              changeText: (newText: String, issue: Rfi) -> Unit): InlineEditableTextViewComponent {
		
		val inlineEditableTextViewComponent = InlineEditableTextViewComponent(context2.getString(
				R.string.fw_value_with_unit),
				TextViewConfigurator, EditTextConfigurator)
		val group = createGroup(groupId, groupTitleRes)
		val textGroup = ViewUtils.findViewTyped<LinearLayout>(group, R.id.text_group)
		val view = inlineEditableTextViewComponent.createView(context2)
		view.setOnClickListener { inlineEditableTextViewComponent.onTextClicked() }
		inlineEditableTextViewComponent.setHint(getResourceString(R.string.fw_em_dash))
		textGroup.addView(view)
		// getRfi reads fatRfi when an edit is submitted, not when the field is built, so edits
		// always go out with the RFI bound most recently.
		inlineEditableTextViewComponent.listener = InlineEditCallback(getRfi = { fatRfi.rfi },
				getOldText = getOldText,
				changeText = changeText)
		return inlineEditableTextViewComponent
	}
	
	private fun createTextGroup(groupId: Int, groupTitleRes: Int): TextView {
		val group = createGroup(groupId, groupTitleRes)
		return group.getContentView()
	}
	
	/**
	 * Each group keeps its main text in a group_content child; list groups use it as the
	 * placeholder and the "add" link.
	 */
	private fun ViewGroup.getContentView(): TextView {
		return ViewUtils.findViewTyped(this, R.id.group_content)
	}
	
	private fun findGroup(groupId: Int): ViewGroup {
		return ViewUtils.findViewTyped(rootView, groupId)
	}
	
	/**
	 * Sets the group's title every time it is called, so calling it again on a group only rewrites
	 * the same title.
	 */
	private fun createGroup(groupId: Int, groupTitleRes: Int): ViewGroup {
		val group = ViewUtils.findViewTyped<ViewGroup>(rootView, groupId)
		group.applyGroupTitle(groupTitleRes)
		return group
	}
	
	
	/**
	 * Holds the title helper as a private View extension, so createGroup can call it on any group
	 * view.
	 */
	companion object GroupViewBinder {
		private fun View.applyGroupTitle(stringResId: Int) {
			val title = ViewUtils.findViewTyped<TextView>(this, R.id.group_title)
			title.text = context.getString(stringResId)
		}
	}
	
	/**
	 * Checks permission on every call against the current fatRfi, so a role or RFI change takes
	 * effect on the next edit without rebuilding the field.
	 */
	inner class InlineEditCallback(private val getRfi: () -> Rfi,
	                               private val getOldText: () -> String?,
	                               private val changeText: (newText: String, rfi: Rfi) -> Unit) : InlineEditableTextViewComponent.EditListener {
		
		override fun getPermission(): InlineEditableTextViewComponent.EditTypeAndPermission {
			
			val rfi = fatRfi
			return if (rfi.canEditRfi(callback.pmRole)) InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_EDITABLE else InlineEditableTextViewComponent.EditTypeAndPermission.INLINE_NON_EDITABLE
		}
		
		/**
		 * The text is trimmed and blank becomes null only for the comparison, and the untrimmed
		 * text is what gets sent. With old "Pipe", submitting "Pipe " compares "Pipe" to "Pipe"
		 * and sends nothing. Blank input over a null old value also sends nothing.
		 */
		override fun onTextSubmitted(newText: String) {
			val newTextOrNull = newText.trim().takeIf { it.isNotBlank() }
			if (newTextOrNull != getOldText()) changeText(newText, getRfi())
		}
		
		/**
		 * Clicks outside inline editing are ignored.
		 */
		override fun onNonInlineClick() = Unit
	}
}
