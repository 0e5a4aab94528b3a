/*
 * Maps each entity type to an OpDecider that answers ADD or REMOVE for an item. Plain deletable
 * types share one DeletedItemDecider, reached through unchecked casts, which returns REMOVE when
 * isDeleted is true and ADD otherwise. Wrapper types that carry an entity, such as FatTask or
 * FormDataItem, get an ExtractingDecider that unwraps the entity with an extractor object and
 * hands it to that same shared decider, so the wrapper's outcome is its inner entity's deletion
 * flag. Sheet uploads are the exception, judged by isProcessed instead.
 */
package net.cydalio.app.lib

import app.fields.FormDataItem
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Bubble
import net.cydalio.models.Deletable
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging
import net.cydalio.models.Folder
import net.cydalio.models.Form
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.Hyperlink
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.ProjectUser
import net.cydalio.models.ReportTemplate
import net.cydalio.models.Rfi
import net.cydalio.models.RfiTask
import net.cydalio.models.SheetUpload
import net.cydalio.models.Submittal
import net.cydalio.models.Task
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatMedia
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiTask
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.HyperlinkInfo
import text.LazyFactory

class OpDeciderRegistry : OpDeciderRegistry2 {

    override fun folderDecider(): OpDecider<Folder> {
        // The cast is unchecked because generic types are erased at runtime; the single
        // DeletedItemDecider instance serves Folder and every other type returned this way,
        // reading isDeleted from the object passed in.
        return deletableDecider() as OpDecider<Folder>
    }

    override fun entityTagDecider(): OpDecider<EntityTag> {
        return deletableDecider() as OpDecider<EntityTag>
    }

    override fun taskCheckItemDecider(): OpDecider<FatTaskCheckItem> {
        // Example: a FatTaskCheckItem whose taskCheckItem has isDeleted true yields REMOVE, via
        // TaskCheckItemExtractor and the shared deletable decider.
        return taskCheckItemDeciderLazy.value
    }

    override fun automaticHyperlinkDecider(): OpDecider<AutomaticHyperlink> {
        return deletableDecider() as OpDecider<AutomaticHyperlink>
    }

    override fun userNotificationDecider(): OpDecider<UserNotification> {
        return deletableDecider() as OpDecider<UserNotification>
    }

    override fun bubbleDecider(): OpDecider<FatBubble> {
        return fatBubbleDeciderLazy.value
    }

    override fun formWithUserStatusDecider(): OpDecider<FormWithUserAndStatusInfo> {
        return formWithUserStatusDeciderLazy.value
    }

    override fun hyperlinkInfoDecider(): OpDecider<HyperlinkInfo> {
        return hyperlinkInfoDeciderLazy.value
    }

    override fun templateChecklistDecider(): OpDecider<TemplateChecklist> {
        return deletableDecider() as OpDecider<TemplateChecklist>
    }

    override fun multiHyperlinkDecider(): OpDecider<MultiHyperlink> {
        return deletableDecider() as OpDecider<MultiHyperlink>
    }

    override fun attachmentDecider(): OpDecider<Attachment> {
        return deletableDecider() as OpDecider<Attachment>
    }

    override fun formWithTemplateNameDecider(): OpDecider<FormWithTemplateName> {
        return formWithTemplateDeciderLazy.value
    }

    override fun projectUserDecider(): OpDecider<FatProjectUser> {
        return projectUserDeciderLazy.value
    }

    /**
     * Serves FormDataItem values, judged by the deletion flag of the FormDataTypeValue that
     * FormDataTypeValueExtractor pulls out of each one.
     */
    override fun genericDecider(): OpDecider<FormDataItem> {
        return formDataTypeValueDeciderLazy.value
    }

    override fun locationDecider(): OpDecider<FatLocation> {
        return deletableDecider() as OpDecider<FatLocation>
    }

    /**
     * Every cast-based method above and every ExtractingDecider funnels into this one instance, so
     * changing its rule changes the outcome for all of those types at once.
     */
    override fun deletableDecider(): OpDecider<Deletable<*>> {
        return plainDeletableDeciderLazy.value
    }

    override fun templateCheckItemDecider(): OpDecider<TemplateCheckItem> {
        return deletableDecider() as OpDecider<TemplateCheckItem>
    }

    /**
     * Not based on Deletable: an upload is judged by whether it has been processed, not by whether
     * it was deleted.
     */
    override fun sheetUploadDecider(): OpDecider<SheetUpload> {
        return sheetUploadDeciderLazy.value
    }

    override fun rfiTaskDecider(): OpDecider<FatRfiTask> {
        return rfiTaskDeciderLazy.value
    }

    override fun taskDecider(): OpDecider<FatTask> {
        return taskDeciderLazy.value
    }

    override fun formTemplateStatusDecider(): OpDecider<FormTemplateFormStatus> {
        return deletableDecider() as OpDecider<FormTemplateFormStatus>
    }

    override fun entityTaggingDecider(): OpDecider<EntityTagging> {
        return deletableDecider() as OpDecider<EntityTagging>
    }

    override fun detailedAttachmentLinkDecider(): OpDecider<DetailedAttachmentMultiHyperlink> {
        return deletableDecider() as OpDecider<DetailedAttachmentMultiHyperlink>
    }

    override fun formTemplateDecider(): OpDecider<FormTemplate> {
        return deletableDecider() as OpDecider<FormTemplate>
    }

    override fun reportTemplateDecider(): OpDecider<ReportTemplate> {
        return deletableDecider() as OpDecider<ReportTemplate>
    }

    /**
     * Each wrapper decider is created through LazyFactory.create and read through value in the
     * accessor methods above; run only returns the result of its block.
     */
    private val fatBubbleDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatBubble, Bubble>(BubbleExtractor) }
    }
    private val mediaDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatMedia<Attachment>, Attachment>(MediaAttachmentExtractor) }
    }
    private val rfiDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatRfi, Rfi>(RfiExtractor) }
    }
    private val submittalDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatSubmittal, Submittal>(SubmittalExtractor) }
    }
    private val taskDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatTask, Task>(TaskExtractor) }
    }
    private val rfiTaskDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatRfiTask, RfiTask>(RfiTaskExtractor) }
    }
    private val taskCheckItemDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatTaskCheckItem, TaskCheckItem>(TaskCheckItemExtractor) }
    }
    private val projectUserDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FatProjectUser, ProjectUser>(ProjectUserExtractor) }
    }
    private val formDataTypeValueDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<FormDataItem, FormDataTypeValue>(FormDataTypeValueExtractor) }
    }
    private val formWithTemplateDeciderLazy = run {
        LazyFactory.create {
            ExtractingDecider<FormWithTemplateName, Form>(FormWithTemplateExtractor)
        }
    }
    private val formWithUserStatusDeciderLazy = run {
        LazyFactory.create {
            ExtractingDecider<FormWithUserAndStatusInfo, Form>(FormWithUserStatusExtractor)
        }
    }
    private val hyperlinkInfoDeciderLazy = run {
        LazyFactory.create { ExtractingDecider<HyperlinkInfo, Hyperlink>(HyperlinkInfoExtractor) }
    }
    /**
     * Kotlin lazy builds the instance on first access and, in its default synchronized mode,
     * guards that first build so every caller gets the same object.
     */
    private val plainDeletableDeciderLazy = lazy {DeletedItemDecider()}
    private val sheetUploadDeciderLazy = lazy {ProcessedSheetUploadDecider()}

    // Decides on a wrapper by the deletable entity extracted from it.
    private inner class ExtractingDecider<T, R : Deletable<*>>(private val extractor: (T) -> R) : OpDecider<T> {
        /**
         * Unwraps first, then delegates: for a FatTask whose task is deleted, TaskExtractor
         * returns that task and the shared decider answers REMOVE; with isDeleted false it answers
         * ADD. Being inner lets this call the enclosing registry's deletableDecider().
         */
        override fun decide(t: T): OpDecider.Op {
            return deletableDecider().decide(extractor(t))
        }
    }

    /**
     * Only isDeleted matters here; the type argument of Deletable plays no part in the result.
     */
    private class DeletedItemDecider : OpDecider<Deletable<*>> {
        override fun decide(t: Deletable<*>): OpDecider.Op {
            return if (t.isDeleted) OpDecider.Op.REMOVE else OpDecider.Op.ADD
        }
    }

    /**
     * Example: an upload with isProcessed true gives REMOVE and an unprocessed one gives ADD;
     * deletion state is not consulted at all.
     */
    private class ProcessedSheetUploadDecider : OpDecider<SheetUpload>{
        override fun decide(t: SheetUpload): OpDecider.Op {
            return if (t.isProcessed) OpDecider.Op.REMOVE else OpDecider.Op.ADD
        }
    }
}
