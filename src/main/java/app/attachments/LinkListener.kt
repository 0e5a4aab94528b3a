/*
 * Callback that reports links to a form, sheet plan, task or Rfi, each with its project id.
 */
package app.attachments

import java.util.UUID

interface LinkListener {

    fun onFormLinked(formId: UUID, fsrivId: UUID, projectId: UUID)

    /**
     * The sheet id and the multi-hyperlink id may each be null.
     */
    fun onSheetPlanLinked(sheetPlanId: UUID, sheetId: UUID?, multiHyperlinkId: UUID?, projectId: UUID)

    fun onTaskLinked(taskId: UUID, projectId: UUID)

    fun onRfiLinked(rfiId: UUID, projectId: UUID)

}
