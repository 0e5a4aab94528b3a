package net.cydalio.app.lib

import app.fields.FormDataItem
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Deletable
import net.cydalio.models.EntityTag
import net.cydalio.models.EntityTagging
import net.cydalio.models.Folder
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.ReportTemplate
import net.cydalio.models.SheetUpload
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfiTask
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.HyperlinkInfo

/**
 * Supplies one OpDecider per model type; each getter returns the decider for that type.
 */
interface OpDeciderRegistry2 {
    fun getAttachmentDecider(): OpDecider<Attachment>
    fun getAutomaticHyperlinkDecider(): OpDecider<AutomaticHyperlink>
    fun getBubbleDecider(): OpDecider<FatBubble>
    /**
     * Covers any Deletable regardless of its type argument.
     */
    fun getDeletableDecider(): OpDecider<Deletable<*>>
    fun getDetailedAttachmentLinkDecider(): OpDecider<DetailedAttachmentMultiHyperlink>
    fun getEntityTagDecider(): OpDecider<EntityTag>
    fun getEntityTaggingDecider(): OpDecider<EntityTagging>
    fun getFolderDecider(): OpDecider<Folder>
    fun getFormTemplateDecider(): OpDecider<FormTemplate>
    fun getFormTemplateStatusDecider(): OpDecider<FormTemplateFormStatus>
    fun getFormWithTemplateNameDecider(): OpDecider<FormWithTemplateName>
    fun getFormWithUserStatusDecider(): OpDecider<FormWithUserAndStatusInfo>
    /**
     * The decider for FormDataItem values.
     */
    fun getGenericDecider(): OpDecider<FormDataItem>
    fun getHyperlinkInfoDecider(): OpDecider<HyperlinkInfo>
    fun getLocationDecider(): OpDecider<FatLocation>
    fun getMultiHyperlinkDecider(): OpDecider<MultiHyperlink>
    fun getProjectUserDecider(): OpDecider<FatProjectUser>
    fun getReportTemplateDecider(): OpDecider<ReportTemplate>
    fun getRfiTaskDecider(): OpDecider<FatRfiTask>
    fun getSheetUploadDecider(): OpDecider<SheetUpload>
    fun getUserNotificationDecider(): OpDecider<UserNotification>
    fun getTaskDecider(): OpDecider<FatTask>
    fun getTaskCheckItemDecider(): OpDecider<FatTaskCheckItem>
    fun getTemplateCheckItemDecider(): OpDecider<TemplateCheckItem>
    fun getTemplateChecklistDecider(): OpDecider<TemplateChecklist>
}
