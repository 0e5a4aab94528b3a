package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.SelranexActionHeader
import app.fields.SelranexActionViewModel
import app.filter.list.AdapterItemImpl
import net.cydalio.app.R
import net.cydalio.app.lib.AppContext
import net.cydalio.models.Selranex
import net.cydalio.models.SelranexAttachment
import net.cydalio.models.lib.FatSelranexAction
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Turns selranex actions and their attachments into a flat list of adapter items: a header per
 * shown action, then either a status line or detail rows with attachments.
 */
class SelranexActionItemBuilder(
        private val appContext: AppContext,
        private val selranexActionViewModelItemInfo: ItemInfo<SelranexActionViewModel>,
        private val selranexActionHeaderItemInfo: ItemInfo<SelranexActionHeader>,
        private val selranexAttachmentItemInfo: ItemInfo<SelranexAttachment>,
        private val pmDateTimeFormatter: DateTimeFormatter
) {

    companion object

    /**
     * Only the first action in the list is actionable, and only while the selranex is not CLOSED;
     * it shows a status line instead of details.
     */
    private fun isActionable(index: Int, fatSelranexAction: FatSelranexAction) =
            index == 0 && fatSelranexAction.selranexStatus !in listOf(Selranex.Status.CLOSED)

    /**
     * Picks which timestamp is shown as the action's date: submittedAt for DRAFT/REQUESTED,
     * reviewedAt for PENDING_REVIEW, approvedAt for anything else.
     */
    private fun formatOutcomeDate(fatAction: FatSelranexAction, outcome: Selranex.Status) =
            pmDateTimeFormatter.print(when (outcome) {
                Selranex.Status.DRAFT, Selranex.Status.REQUESTED -> fatAction.submittedAt
                Selranex.Status.PENDING_REVIEW -> fatAction.reviewedAt
                else -> fatAction.approvedAt
            })

    /**
     * Keeps only attachments belonging to this action; an "Attachments" title row is prepended
     * only when at least one matches, so an action without attachments gets no empty header.
     */
    private fun buildAttachmentItems(
            fatAction: FatSelranexAction,
            selranexAttachments: List<SelranexAttachment>
    ): MutableList<AdapterItem<*>> =
            selranexAttachments.filter { it.selranexActionId == fatAction.selranexAction.id }
                    .map(::createAttachmentItem)
                    .toMutableList<AdapterItem<*>>()
                    .apply {
                        if (isNotEmpty()) {
                            this.add(0, createAttachmentsHeader())
                        }
                    }

    private fun createAttachmentsHeader() = AdapterItemImpl(
            UUID.randomUUID(),
            SelranexActionViewModel(
                    title = getString(R.string.fw_selranex_action_attachments_title),
                    isTitleOnly = true,
                    shouldDrawDivider = false
            ),
            selranexActionViewModelItemInfo
    )

    private fun createAttachmentItem(attachment: SelranexAttachment) =
            AdapterItemImpl(UUID.randomUUID(), attachment, selranexAttachmentItemInfo)

    /**
     * VOID shares the review header; every outcome not listed falls back to the approval header.
     */
    private fun createActionHeader(fatAction: FatSelranexAction): AdapterItem<*> {
        val selranexAction = fatAction.selranexAction
        return AdapterItemImpl(UUID.randomUUID(), SelranexActionHeader(when (selranexAction.outcome) {
            Selranex.Status.DRAFT, Selranex.Status.REQUESTED -> getString(R.string.fw_selranex_action_requested_header)
            Selranex.Status.PENDING_REVIEW, Selranex.Status.VOID -> getString(R.string.fw_selranex_action_review_header)
            else -> getString(R.string.fw_selranex_action_approval_header)
        }, selranexAction.revisionNumber), selranexActionHeaderItemInfo)
    }

    /**
     * Assignee falls back from the name, to the external email text, to the literal "Unknown".
     */
    private fun createStatusItem(fatAction: FatSelranexAction): AdapterItem<SelranexActionViewModel> {
        val externalAssignee = fatAction.selranexAction.assigneeEmail?.let {
            getFormattedString(R.string.fw_selranex_action_pending_assignee_external, it)
        }
        val assignee = fatAction.assigneeName ?: externalAssignee ?: "Unknown"
        return AdapterItemImpl(
                UUID.randomUUID(),
                SelranexActionViewModel(
                        title = when (fatAction.selranexAction.outcome) {
                            Selranex.Status.DRAFT, Selranex.Status.REQUESTED ->
                                getFormattedString(R.string.fw_selranex_action_pending_requested, assignee)
                            Selranex.Status.PENDING_REVIEW ->
                                getFormattedString(R.string.fw_selranex_action_pending_review, assignee)
                            // A voided action shows when it was updated and by whom instead of an
                            // assignee.
                            Selranex.Status.VOID -> getFormattedString(
                                    R.string.fw_selranex_action_voided,
                                    pmDateTimeFormatter.print(fatAction.selranexAction.updatedAt),
                                    fatAction.creatorName ?: "Unknown"
                            )
                            else -> getFormattedString(R.string.fw_selranex_action_pending_approval, assignee)
                        },
                        isTitleOnly = true
                ),
                selranexActionViewModelItemInfo
        )
    }

    /**
     * fatAction and fatSelranexAction are both passed and receive the same object from
     * buildItems.
     */
    private fun buildActionItems(
            fatAction: FatSelranexAction,
            index: Int, fatSelranexAction: FatSelranexAction,
            selranexAttachments: List<SelranexAttachment>
    ): Collection<AdapterItem<*>> =
            if (isActionable(index, fatSelranexAction)) listOf(createStatusItem(fatAction))
            else buildDetailItems(fatAction) + buildAttachmentItems(fatAction, selranexAttachments)

    /**
     * The response row is included only for PENDING_APPROVAL; listOfNotNull drops it otherwise, so
     * other outcomes get three rows.
     */
    private fun buildDetailItems(fatAction: FatSelranexAction): Collection<AdapterItem<*>> =
            listOfNotNull(
                    AdapterItemImpl(UUID.randomUUID(),
                            createOutcomeByField(fatAction, fatAction.selranexAction.outcome),
                            selranexActionViewModelItemInfo
                    ),
                    AdapterItemImpl(UUID.randomUUID(),
                            SelranexActionViewModel(
                                    title = getString(R.string.fw_selranex_action_date_title),
                                    value = formatOutcomeDate(fatAction, fatAction.selranexAction.outcome)
                            ),
                            selranexActionViewModelItemInfo
                    ),
                    AdapterItemImpl(UUID.randomUUID(),
                            SelranexActionViewModel(
                                    title = getString(R.string.fw_selranex_action_response_title),
                                    value = fatAction.selranexAction.content?.response
                            ),
                            selranexActionViewModelItemInfo
                    ).takeIf { fatAction.selranexAction.outcome == Selranex.Status.PENDING_APPROVAL },
                    AdapterItemImpl(UUID.randomUUID(),
                            SelranexActionViewModel(
                                    title = getString(R.string.fw_selranex_action_notes_title),
                                    value = fatAction.selranexAction.content?.notes,
                                    inline = false
                            ),
                            selranexActionViewModelItemInfo
                    )
            )

    /**
     * DRAFT/REQUESTED show the assignee as "submitted by", PENDING_REVIEW shows the responding
     * user, and anything else shows the assignee as "approved by".
     */
    private fun createOutcomeByField(fatAction: FatSelranexAction, outcome: Selranex.Status) =
            when (outcome) {
                Selranex.Status.DRAFT, Selranex.Status.REQUESTED -> SelranexActionViewModel(
                        title = getString(R.string.fw_selranex_action_submitted_by),
                        value = fatAction.assigneeName
                )
                Selranex.Status.PENDING_REVIEW -> SelranexActionViewModel(
                        title = getString(R.string.fw_selranex_action_reviewed_by),
                        value = fatAction.respondingUserName
                )
                else -> SelranexActionViewModel(
                        title = getString(R.string.fw_selranex_action_approved_by),
                        value = fatAction.assigneeName
                )
            }

    // A draft is hidden once a request exists for the same revision
    private fun shouldShowAction(fatAction: FatSelranexAction, fatSelranexActions: List<FatSelranexAction>) =
            with(fatAction.selranexAction) {
                // Any outcome not listed here, including CLOSED-type outcomes, is never shown.
                when (outcome) {
                    // A DRAFT is hidden when any REQUESTED action has the same revision number,
                    // e.g. DRAFT rev 2 is dropped if REQUESTED rev 2 exists.
                    Selranex.Status.DRAFT -> fatSelranexActions.isEmpty() || !fatSelranexActions.any {
                        it.selranexAction.outcome == Selranex.Status.REQUESTED && it.selranexAction.revisionNumber == revisionNumber
                    }
                    Selranex.Status.REQUESTED,
                    Selranex.Status.PENDING_REVIEW,
                    Selranex.Status.PENDING_APPROVAL,
                    Selranex.Status.VOID -> true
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
            selranexActionsAndAttachments: Pair<List<FatSelranexAction>, List<SelranexAttachment>>,
            renderOne: Boolean = false
    ) =
            ArrayList<AdapterItem<*>>().apply {
                // The index counts all actions, including hidden ones; if the first action is
                // hidden, no shown action is actionable.
                selranexActionsAndAttachments.first.forEachIndexed { index, fatAction ->
                    if (shouldShowAction(fatAction, selranexActionsAndAttachments.first)) {
                        add(createActionHeader(fatAction))
                        addAll(buildActionItems(
                                fatAction, index, fatAction, selranexActionsAndAttachments.second)
                        )

                        // With renderOne, building stops after the first action that is actually
                        // shown.
                        if (renderOne) return@apply
                    }
                }
            }

}
