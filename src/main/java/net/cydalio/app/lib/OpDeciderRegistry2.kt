/*
 * Declares a registry with one accessor per model type, each returning an OpDecider typed to that
 * model, so a caller fetches the decider matching the object it holds from one place. The
 * interface has no state and fixes no call order. Implementations decide whether each call builds
 * a new decider or hands back a shared one. The types covered come from both the base model
 * package and its lib subpackage.
 */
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

interface OpDeciderRegistry2 {
    fun attachmentDecider(): OpDecider<Attachment>
    fun automaticHyperlinkDecider(): OpDecider<AutomaticHyperlink>
    fun bubbleDecider(): OpDecider<FatBubble>
    /**
     * The star projection lets this one decider accept a Deletable of any type argument, so
     * callers need not know what the deletable wraps.
     */
    fun deletableDecider(): OpDecider<Deletable<*>>
    fun detailedAttachmentLinkDecider(): OpDecider<DetailedAttachmentMultiHyperlink>
    fun entityTagDecider(): OpDecider<EntityTag>
    fun entityTaggingDecider(): OpDecider<EntityTagging>
    fun folderDecider(): OpDecider<Folder>
    fun formTemplateDecider(): OpDecider<FormTemplate>
    fun formTemplateStatusDecider(): OpDecider<FormTemplateFormStatus>
    fun formWithTemplateNameDecider(): OpDecider<FormWithTemplateName>
    fun formWithUserStatusDecider(): OpDecider<FormWithUserAndStatusInfo>
    /**
     * FormDataItem is the only type here taken from outside the model packages.
     */
    fun genericDecider(): OpDecider<FormDataItem>
    fun hyperlinkInfoDecider(): OpDecider<HyperlinkInfo>
    fun locationDecider(): OpDecider<FatLocation>
    fun multiHyperlinkDecider(): OpDecider<MultiHyperlink>
    fun projectUserDecider(): OpDecider<FatProjectUser>
    fun reportTemplateDecider(): OpDecider<ReportTemplate>
    fun rfiTaskDecider(): OpDecider<FatRfiTask>
    fun sheetUploadDecider(): OpDecider<SheetUpload>
    fun userNotificationDecider(): OpDecider<UserNotification>
    fun taskDecider(): OpDecider<FatTask>
    fun taskCheckItemDecider(): OpDecider<FatTaskCheckItem>
    fun templateCheckItemDecider(): OpDecider<TemplateCheckItem>
    fun templateChecklistDecider(): OpDecider<TemplateChecklist>
}
