/*
 * Receives every edit an RFI screen can make: field setters that take the Rfi or FatRfi being
 * changed, adding, removing and moving attachments, and links to sheets, tasks and other RFIs. It
 * also gets save, discard, close, delete and refresh events, and exposes statusCode, priority and
 * a nullable pmRole as read-only values.
 */
package app.ui.callbacks

import java.util.UUID
import net.cydalio.models.Attachment
import net.cydalio.models.Rfi
import net.cydalio.models.RfiAttachment
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.ProjectUserPmRole
import org.joda.time.LocalDate

interface RfiEditListener {
  fun onRfiDeleted()
  fun onRfiClosed()
  /**
   * Linking to a sheet takes the sheet, floorplan and project IDs together.
   */
  fun linkRfiToSheet(rfiId: UUID, sheetId: UUID, floorplanId: UUID, projectId: UUID)
  fun removeAttachment(rfiAttachmentId: UUID)
  fun onAttachmentAdded(rfiAttachment: RfiAttachment)
  fun setImpactNotes(newImpactNotes: String, rfi: Rfi)
  fun setSuggestion(newSuggestion: String, rfi: Rfi)
  fun onDiscardChanges()
  fun linkTask(taskId: UUID, projectId: UUID)
  fun setImpact(newImpact: Rfi.Impact, rfi: Rfi)
  fun setName(newName: String, rfi: Rfi)
  val statusCode: Int
  /**
   * May be null; implementers and callers must allow for a missing PM role.
   */
  val pmRole: ProjectUserPmRole?
  fun onFatPlanSelected(fatRfiPlan: FatRfiPlan)
  fun onSaveRequested()
  fun moveAttachment(attachment: Attachment, toRfi: Rfi)
  fun setDueDate(localDate: LocalDate, fatRfi: FatRfi)
  fun setQuestion(newQuestion: String, rfi: Rfi)
  val priority: Int
  fun onRefresh()

  fun linkRfi(rfiId: UUID, projectId: UUID)

  fun onClose()
  fun onAttachmentRemoved(rfiAttachment: RfiAttachment)
}
