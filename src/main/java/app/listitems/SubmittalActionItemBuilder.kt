package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.SubmittalActionHeader
import app.fields.SubmittalActionViewModel
import app.filter.list.AdapterItemImpl
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAttachment
import net.cydalio.models.lib.FatSubmittalAction
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Turns submittal actions and their attachments into a flat list of adapter items: a header per
 * shown action, then either a status line or detail rows with attachments.
 */
class SubmittalActionItemBuilder(
        private val appContext: AppContext,
        private val submittalActionViewModelItemInfo: ItemInfo<SubmittalActionViewModel>,
        private val submittalActionHeaderItemInfo: ItemInfo<SubmittalActionHeader>,
        private val submittalAttachmentItemInfo: ItemInfo<SubmittalAttachment>,
        private val pmDateTimeFormatter: DateTimeFormatter
) {

    companion object

    /**
     * Only the first action in the list is actionable, and only while the submittal is not CLOSED;
     * it shows a status line instead of details.
     */
    private fun isActionable(index: Int, fatSubmittalAction: FatSubmittalAction) =
            index == 0 && fatSubmittalAction.submittalStatus !in listOf(Submittal.Status.CLOSED)

    /**
     * Picks which timestamp is shown as the action's date: submittedAt for DRAFT/REQUESTED,
     * reviewedAt for PENDING_REVIEW, approvedAt for anything else.
     */
    private fun formatOutcomeDate(fatAction: FatSubmittalAction, outcome: Submittal.Status) =
            pmDateTimeFormatter.print(when (outcome) {
                Submittal.Status.DRAFT, Submittal.Status.REQUESTED -> fatAction.submittedAt
                Submittal.Status.PENDING_REVIEW -> fatAction.reviewedAt
                else -> fatAction.approvedAt
            })

    /**
     * Keeps only attachments belonging to this action; an "Attachments" title row is prepended
     * only when at least one matches, so an action without attachments gets no empty header.
     */
    private fun buildAttachmentItems(
            fatAction: FatSubmittalAction,
            submittalAttachments: List<SubmittalAttachment>
    ): MutableList<AdapterItem<*>> =
            submittalAttachments.filter { it.submittalActionId == fatAction.submittalAction.id }
                    .map(::createAttachmentItem)
                    .toMutableList<AdapterItem<*>>()
                    .apply {
                        if (isNotEmpty()) {
                            this.add(0, createAttachmentsHeader())
                        }
                    }

    private fun createAttachmentsHeader() = AdapterItemImpl(
            UUID.randomUUID(),
            SubmittalActionViewModel(
                    title = getString(R.string.fw_selranex_action_attachments_title),
                    isTitleOnly = true,
                    shouldDrawDivider = false
            ),
            submittalActionViewModelItemInfo
    )

    private fun createAttachmentItem(attachment: SubmittalAttachment) =
            AdapterItemImpl(UUID.randomUUID(), attachment, submittalAttachmentItemInfo)

    /**
     * VOID shares the review header; every outcome not listed falls back to the approval header.
     */
    private fun createActionHeader(fatAction: FatSubmittalAction): AdapterItem<*> {
        val submittalAction = fatAction.submittalAction
        return AdapterItemImpl(UUID.randomUUID(), SubmittalActionHeader(when (submittalAction.outcome) {
            Submittal.Status.DRAFT, Submittal.Status.REQUESTED -> getString(R.string.fw_selranex_action_requested_header)
            Submittal.Status.PENDING_REVIEW, Submittal.Status.VOID -> getString(R.string.fw_selranex_action_review_header)
            else -> getString(R.string.fw_selranex_action_approval_header)
        }, submittalAction.revisionNumber), submittalActionHeaderItemInfo)
    }

    /**
     * Assignee falls back from the name, to the external email text, to the literal "Unknown".
     */
    private fun createStatusItem(fatAction: FatSubmittalAction): AdapterItem<SubmittalActionViewModel> {
        val externalAssignee = fatAction.submittalAction.assigneeEmail?.let {
            getFormattedString(R.string.fw_selranex_action_pending_assignee_external, it)
        }
        val assignee = fatAction.assigneeName ?: externalAssignee ?: "Unknown"
        return AdapterItemImpl(
                UUID.randomUUID(),
                SubmittalActionViewModel(
                        title = when (fatAction.submittalAction.outcome) {
                            Submittal.Status.DRAFT, Submittal.Status.REQUESTED ->
                                getFormattedString(R.string.fw_selranex_action_pending_requested, assignee)
                            Submittal.Status.PENDING_REVIEW ->
                                getFormattedString(R.string.fw_selranex_action_pending_review, assignee)
                            // A voided action shows when it was updated and by whom instead of an
                            // assignee.
                            Submittal.Status.VOID -> getFormattedString(
                                    R.string.fw_selranex_action_voided,
                                    pmDateTimeFormatter.print(fatAction.submittalAction.updatedAt),
                                    fatAction.creatorName ?: "Unknown"
                            )
                            else -> getFormattedString(R.string.fw_selranex_action_pending_approval, assignee)
                        },
                        isTitleOnly = true
                ),
                submittalActionViewModelItemInfo
        )
    }

    /**
     * fatAction and fatSubmittalAction are both passed and receive the same object from
     * buildItems.
     */
    private fun buildActionItems(
            fatAction: FatSubmittalAction,
            index: Int, fatSubmittalAction: FatSubmittalAction,
            submittalAttachments: List<SubmittalAttachment>
    ): Collection<AdapterItem<*>> =
            if (isActionable(index, fatSubmittalAction)) listOf(createStatusItem(fatAction))
            else buildDetailItems(fatAction) + buildAttachmentItems(fatAction, submittalAttachments)

    /**
     * The response row is included only for PENDING_APPROVAL; listOfNotNull drops it otherwise, so
     * other outcomes get three rows.
     */
    private fun buildDetailItems(fatAction: FatSubmittalAction): Collection<AdapterItem<*>> =
            listOfNotNull(
                    AdapterItemImpl(UUID.randomUUID(),
                            createOutcomeByField(fatAction, fatAction.submittalAction.outcome),
                            submittalActionViewModelItemInfo
                    ),
                    AdapterItemImpl(UUID.randomUUID(),
                            SubmittalActionViewModel(
                                    title = getString(R.string.fw_selranex_action_date_title),
                                    value = formatOutcomeDate(fatAction, fatAction.submittalAction.outcome)
                            ),
                            submittalActionViewModelItemInfo
                    ),
                    AdapterItemImpl(UUID.randomUUID(),
                            SubmittalActionViewModel(
                                    title = getString(R.string.fw_selranex_action_response_title),
                                    value = fatAction.submittalAction.content?.response
                            ),
                            submittalActionViewModelItemInfo
                    ).takeIf { fatAction.submittalAction.outcome == Submittal.Status.PENDING_APPROVAL },
                    AdapterItemImpl(UUID.randomUUID(),
                            SubmittalActionViewModel(
                                    title = getString(R.string.fw_selranex_action_notes_title),
                                    value = fatAction.submittalAction.content?.notes,
                                    inline = false
                            ),
                            submittalActionViewModelItemInfo
                    )
            )

    /**
     * DRAFT/REQUESTED show the assignee as "submitted by", PENDING_REVIEW shows the responding
     * user, and anything else shows the assignee as "approved by".
     */
    private fun createOutcomeByField(fatAction: FatSubmittalAction, outcome: Submittal.Status) =
            when (outcome) {
                Submittal.Status.DRAFT, Submittal.Status.REQUESTED -> SubmittalActionViewModel(
                        title = getString(R.string.fw_selranex_action_submitted_by),
                        value = fatAction.assigneeName
                )
                Submittal.Status.PENDING_REVIEW -> SubmittalActionViewModel(
                        title = getString(R.string.fw_selranex_action_reviewed_by),
                        value = fatAction.respondingUserName
                )
                else -> SubmittalActionViewModel(
                        title = getString(R.string.fw_selranex_action_approved_by),
                        value = fatAction.assigneeName
                )
            }

    // A draft is hidden once a request exists for the same revision
    private fun shouldShowAction(fatAction: FatSubmittalAction, fatSubmittalActions: List<FatSubmittalAction>) =
            with(fatAction.submittalAction) {
                // Any outcome not listed here, including CLOSED-type outcomes, is never shown.
                when (outcome) {
                    // A DRAFT is hidden when any REQUESTED action has the same revision number,
                    // e.g. DRAFT rev 2 is dropped if REQUESTED rev 2 exists.
                    Submittal.Status.DRAFT -> fatSubmittalActions.isEmpty() || !fatSubmittalActions.any {
                        it.submittalAction.outcome == Submittal.Status.REQUESTED && it.submittalAction.revisionNumber == revisionNumber
                    }
                    Submittal.Status.REQUESTED,
                    Submittal.Status.PENDING_REVIEW,
                    Submittal.Status.PENDING_APPROVAL,
                    Submittal.Status.VOID -> true
                    else -> false
                }
            }

    private fun getString(resId: Int) = appContext.getText(resId)
    private fun getFormattedString(resId: Int, vararg params: Any) = appContext.getFormattedText(resId, *params)

    /**
     * Order of the incoming actions matters: index 0 decides which action is actionable, and item
     * ids are random, so they change on every build.
     */
    fun buildItems(
            submittalActionsAndAttachments: Pair<List<FatSubmittalAction>, List<SubmittalAttachment>>,
            renderOne: Boolean = false
    ) =
            ArrayList<AdapterItem<*>>().apply {
                // The index counts all actions, including hidden ones; if the first action is
                // hidden, no shown action is actionable.
                submittalActionsAndAttachments.first.forEachIndexed { index, fatAction ->
                    if (shouldShowAction(fatAction, submittalActionsAndAttachments.first)) {
                        add(createActionHeader(fatAction))
                        addAll(buildActionItems(
                                fatAction, index, fatAction, submittalActionsAndAttachments.second)
                        )

                        // With renderOne, building stops after the first action that is actually
                        // shown.
                        if (renderOne) return@apply
                    }
                }
            }

}
