package forms

import app.markup.MarkupOperations as FormMarkupOperations
import app.markup.AttachmentUploader
import app.markup.BubbleMarkupEditor
import app.markup.FloorplanEditor
import app.markup.MarkupEditor
import app.markup.ProjectEditor
import app.markup.ProjectUserOperationsImpl
import app.markup.RfiAttachmentUploader
import app.markup.RfiMarkupEditor
import app.markup.SheetEditor
import app.markup.SpecSectionUploader
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.daos.DaosProvider

/**
 * Holds one instance of each service, made on first use; the services that work on the database
 * get the DAOs and the curator given here.
 */
class ServiceContainer(
    analytics: AnalyticsTracker2,
    private val daos: DaosProvider,
    private val curator: UiChangeAgent
) : ServiceRegistry {
    private val taskAttributeWriter by lazy { app.markup.TaskAttributeWriter() }
    private val bubbleMarkupEditor by lazy { BubbleMarkupEditor() }
    private val projectUserOperations by lazy { ProjectUserOperationsImpl() }
    private val projectEditor by lazy { ProjectEditor() }
    private val rfiMarkupEditor by lazy { RfiMarkupEditor(curator, daos.rfiDao, daos.projectUserDao) }
    private val rfiAttachmentUploader by lazy { RfiAttachmentUploader() }
    private val specSectionUploader by lazy { SpecSectionUploader() }
    private val floorplanEditor by lazy { FloorplanEditor() }
    private val sheetEditor by lazy { SheetEditor() }
    private val attachmentUploader by lazy { AttachmentUploader() }
    private val formMarkupOperations by lazy { FormMarkupOperations(analytics) }
    private val markupEditor by lazy { MarkupEditor() }

    override fun getAttachmentService(): TaskAttributeWriter = taskAttributeWriter
    override fun getBubbleMarkupService(): BubbleMarkupService = bubbleMarkupEditor
    override fun getTemplateService(): ProjectUserOperations = projectUserOperations
    override fun getBubbleService(): MarkupOperations = formMarkupOperations
    override fun getSyncService(): ProjectOperations = projectEditor
    override fun getFileService(): MediaOperations = rfiMarkupEditor
    override fun getDocumentService(): RfiAttachmentSaver = rfiAttachmentUploader
    override fun getMarkupService(): SpecFileUploader = specSectionUploader
    override fun getTaskService(): FloorplanService = floorplanEditor
    override fun getChecklistService(): RfiActions = sheetEditor
    override fun getBubbleTagService(): AttachmentOperations = attachmentUploader
    override fun getProjectUserService(): MarkupCopier = formMarkupOperations
    override fun getAnalyticsService(): MarkupOperations2 = markupEditor
}
