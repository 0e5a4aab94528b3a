package net.cydalio.app.ui.mvpViews

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import java.util.UUID
import adapter.AdapterItem
import net.cydalio.app.R
import app.binding.GroupContentBinding
import app.binding.SelranexDetailsBinding
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.perf.PerfTrace
import app.perf.PerfTraceRegistry
import app.presenters.SubmittalDetailPresenter
import app.report.SubmittalItemsAdapter as SubmittalAdapter2
import app.selranex.RoundedBorderDrawable
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import app.ui.textgroup.ButtonStyles.styleValue as applyButtonStyle
import app.ui.textgroup.ChildViewStyles.applyTextStyle
import app.ui.textgroup.ChildViewStyles.applyTitleLayout
import app.ui.viewext.ColorUtils
import app.ui.views.ActionModeSelector
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.themes.R.color

internal class SubmittalDetailView(
        projectId: UUID,
        appBarIconManager: ToolbarActions,
        perfTraceManager: PerfTraceRegistry,
        private val binding: SelranexDetailsBinding,
        private val callbackRef: WeakReference<SubmittalDetailListener>)
    : BaseMvpView(binding.root.context), SubmittalDetailPresenter.SubmittalDetailView, ActionModeSelector.SelectionCallback, SubmittalAdapter2.AttachmentSelectionListener {

    private val toolbar = binding.barLayout.fwAppToolbar

    private val creatorView = bindGroup(binding.selranexCreatorGroup, R.string.fw_pm_selranex_creator)
    private val assigneeView = bindGroup(binding.selranexAssigneeGroup, R.string.fw_pm_selranex_assignee)
    private val approveByView = bindGroup(binding.selranexApproveByGroup, R.string.fw_pm_selranex_approve_by)
    private val submitByView = bindGroup(binding.selranexSubmitByGroup, R.string.fw_pm_selranex_submit_by)
    private val statusView = bindGroup(binding.selranexStatusGroup, R.string.fw_pm_selranex_status)
    private val sectionView = bindGroup(binding.selranexSectionGroup, R.string.fw_pm_selranex_section)
    private val typeView = bindGroup(binding.selranexTypeGroup, R.string.fw_pm_selranex_type)
    private val descriptionView = bindGroup(binding.selranexDescriptionGroup, R.string.fw_pm_selranex_description, false)

    private val recyclerView = binding.recyclerView

    private val attachmentAdapter = SubmittalAdapter2(binding.root.context,
            SubmittalDetailPresenter.actionItemType, SubmittalDetailPresenter.headerItemType,
            SubmittalDetailPresenter.attachmentItemType, this)

    private var submittalName: String? = null

    private val loadTrace: PerfTrace

    init {
        loadTrace = perfTraceManager.createTrace("fw_detail_screen_load_time").putAttributes(
                "fw_detail_screen" to "Selranex", "project_id" to projectId.toString())

        // The trace is cancelled on resume, so it is only recorded when showSubmittal stops it
        // first; a later resume cancels a trace that has already stopped.
        addListener(object : Listener {
            override fun onResume() {
                loadTrace.cancel()
            }
        })

        appBarIconManager.setupToolbar(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = attachmentAdapter
        recyclerView.addItemDecoration(VerticalHybridDividerItemDecoration(recyclerView.context, attachmentAdapter))

        binding.historyButton.setOnClickListener { onHistoryClicked(it) }

        appBarIconManager.setupToolbar(toolbar)
        appBarIconManager.setupToolbar(toolbar)
    }

    private fun onHistoryClicked(view: View) {
        // The listener is weakly held, so clicks and selections are dropped once it has been
        // collected.
        val callback = callbackRef.get()
        callback?.onSubmittalNameSelected(submittalName)
    }

    private fun statusIconColor(status: Submittal.Status): Int = when (status) {
        Submittal.Status.REQUESTED -> color.fw_selranex_status_icon_open
        Submittal.Status.PENDING_REVIEW, Submittal.Status.PENDING_APPROVAL,
        Submittal.Status.PENDING_CLOSE-> color.fw_selranex_status_icon_pending
        Submittal.Status.CLOSED -> color.fw_selranex_status_icon_closed
        else -> color.fw_selranex_status_icon_void
    }

    /**
     * Exhaustive without else, so adding a Status value forces a new label here.
     */
    private fun statusText(status: Submittal.Status): String = when (status) {
        Submittal.Status.DRAFT -> getResourceString(R.string.fw_pm_selranex_status_draft)
        Submittal.Status.REQUESTED -> getResourceString(R.string.fw_pm_selranex_status_requested)
        Submittal.Status.PENDING_REVIEW -> getResourceString(R.string.fw_pm_selranex_status_pending_review)
        Submittal.Status.PENDING_APPROVAL -> getResourceString(R.string.fw_pm_selranex_status_pending_approval)
        Submittal.Status.PENDING_CLOSE -> getResourceString(R.string.fw_pm_selranex_status_pending_close)
        Submittal.Status.CLOSED -> getResourceString(R.string.fw_pm_selranex_status_closed)
        Submittal.Status.VOID -> getResourceString(R.string.fw_pm_selranex_status_void)
        Submittal.Status.UNKNOWN -> ""
    }

    private fun bindSectionFields(fatSubmittal: FatSubmittal) {
        sectionView.text = fatSubmittal.specSectionTitleAndNumber

        typeView.text = fatSubmittal.submittal.submittalTypeName

        descriptionView.text = fatSubmittal.submittal.description
    }

    private fun bindAssigneeFields(fatSubmittal: FatSubmittal) {
        val externalAssignee = fatSubmittal.submittal.assigneeEmail?.let { email ->
            getFormattedString(R.string.fw_selranex_action_pending_assignee_external, email)
        }

        // Rows are shown or hidden by status before their text is set; assignee shows for
        // requested and pending states, submit-by only for REQUESTED, approve-by only for
        // PENDING_APPROVAL and PENDING_CLOSE.
        updateVisibility(fatSubmittal.submittal.status)

        approveByView.text = fatSubmittal.formattedApproveByDate
        submitByView.text = fatSubmittal.formattedSubmitByDate
        creatorView.text = fatSubmittal.creatorName
        // An assignee name wins over an external email; with neither, the text is null.
        assigneeView.text = fatSubmittal.assigneeName ?: externalAssignee

        bindStatus(fatSubmittal.submittal.status)
    }

    private fun bindTitle(fatSubmittal: FatSubmittal) {
        val submittal = fatSubmittal.submittal

        toolbar.title = submittal.name
        toolbar.subtitle = submittal.submittalCode
    }

    private fun bindStatus(status: Submittal.Status) {
        statusView.text = statusText(status)

        bindStatusIcon(status)
    }

    private fun bindStatusIcon(status: Submittal.Status) {

        // The pill is sized from statusView.height, so it is zero-sized if the status row has not
        // been laid out yet; corner radius is a third of that height, e.g. 48 px tall gives 16 px
        // corners.
        val drawable = RoundedBorderDrawable(ColorUtils.getThemeColor(context, statusIconColor(status)), 0, 0f, statusView.height, statusView.height, statusView.height / 3)

        binding.selranexStatusGroup.contentImage.apply {
            setVisible()
            setImageDrawable(drawable)
        }
    }

    private fun updateVisibility(status: Submittal.Status) {
        binding.apply {

            selranexAssigneeLayout.visibility =
                    when (status) {
                        Submittal.Status.REQUESTED,
                        Submittal.Status.PENDING_REVIEW,
                        Submittal.Status.PENDING_APPROVAL,
                        Submittal.Status.PENDING_CLOSE -> View.VISIBLE
                        else -> View.GONE
                    }

            selranexSubmitByLayout.visibility =
                    when (status) {
                        Submittal.Status.REQUESTED -> View.VISIBLE
                        else -> View.GONE
                    }

            selranexApproveByLayout.visibility =
                    when (status) {
                        Submittal.Status.PENDING_APPROVAL,
                        Submittal.Status.PENDING_CLOSE -> View.VISIBLE
                        else -> View.GONE
                    }
        }
    }


    /**
     * Sets the group's title and styles its content as inline or block, returning the content
     * TextView for later binding; descriptionView is the only non-inline group.
     */
    fun bindGroup(group: GroupContentBinding, @StringRes strResId: Int, inline: Boolean = true): TextView {
        group.groupTitle.setText(strResId)
        group.groupContent.applyTextStyle(inline)
        group.groupContentHolder.applyTitleLayout(inline)
        group.groupContent.applyButtonStyle(inline)

        return group.groupContent
    }

    override fun onAttachmentSelected(attachment: SubmittalAttachment) {
        callbackRef.get()?.onAttachmentSelected(attachment)
    }

    override fun onSelectionChanged() {}

    interface SubmittalDetailListener {
        fun onAttachmentSelected(submittalAttachment: SubmittalAttachment)
        fun onSubmittalNameSelected(submittalName: String?)
        fun onCloseRequested()
    }

    /**
     * While loading, this view asks its listener to close instead of showing a spinner.
     */
    override fun showLoading() {
        callbackRef.get()?.onCloseRequested()
    }

    /**
     * With no attachment items the history button is hidden.
     */
    override fun showNoItems() {
        binding.historyButton.setGone()
    }

    override fun showSubmittal(fatSubmittal: FatSubmittal) {
        bindTitle(fatSubmittal)

        bindAssigneeFields(fatSubmittal)

        bindSectionFields(fatSubmittal)

        // Kept so the history click can pass the name back; it stays null until the first
        // submittal is shown.
        submittalName = fatSubmittal.submittal.name

        // Stopping here marks the screen as loaded once the first submittal is bound; see the
        // onResume listener in init.
        loadTrace.stop()
    }

    override fun showItems(adapterItems: ArrayList<AdapterItem<*>>) {
        attachmentAdapter.setItems(adapterItems)
    }
}
