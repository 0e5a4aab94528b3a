/*
 * Gathers service lookups behind one interface of thirteen no-argument getters; each call's
 * contract is fixed by its declared return type, and implementations decide how instances are
 * created or shared.
 */
package forms

interface ServiceRegistry {
  fun getAttachmentService(): TaskAttributeWriter
  fun getBubbleMarkupService(): BubbleMarkupService
  fun getTemplateService(): ProjectUserOperations
  fun getBubbleService(): MarkupOperations
  fun getSyncService(): ProjectOperations
  fun getFileService(): MediaOperations
  fun getDocumentService(): RfiAttachmentSaver
  fun getMarkupService(): SpecFileUploader
  fun getTaskService(): FloorplanService
  fun getChecklistService(): RfiActions
  fun getBubbleTagService(): AttachmentOperations
  fun getProjectUserService(): MarkupCopier
  fun getAnalyticsService(): MarkupOperations2
}
