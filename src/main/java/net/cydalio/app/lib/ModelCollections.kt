/*
 * Supplies one equality decider for each kind of model list, so code that merges incoming items
 * into sorted stores can pick the rule for a list by name. Every member except entityTagSets is a
 * SortedStore.EqualityDecider, which is the type taken by the equalityDecider parameter of
 * IdSortedStore.mergeCollection. Several members share an element type, such as FatTask,
 * FatSubmittal or FatRfi, but they are separate properties, so an implementation may give each
 * list its own rule.
 */
package net.cydalio.app.lib

import app.fields.FormDataItem
import app.fields.Pin
import net.cydalio.collections.SortedStore
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Bubble
import net.cydalio.models.EntityTag
import net.cydalio.models.Folder
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
import net.cydalio.models.BelmeTia
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.ReportTemplate
import net.cydalio.models.Rfi
import net.cydalio.models.SheetUpload
import net.cydalio.models.SpecSection
import net.cydalio.models.Team
import net.cydalio.models.TemplateCheckItem
import net.cydalio.models.TemplateChecklist
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.BimWithVersionAndFolder
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatRfi
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.FatSubmittal
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.FolderInfo
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.HyperlinkInfo

interface ModelCollections {

    val multiHyperlinks: EqualityDecider<MultiHyperlink>
    val templateCheckItems: EqualityDecider<TemplateCheckItem>

    val rfis: EqualityDecider<Rfi>
    val fatRfiPlans: EqualityDecider<FatRfiPlan>
    /**
     * The FatTask members all have the same type, so the compiler cannot catch one list's decider
     * being passed for another; choose by the list actually being merged.
     */
    val openFatTasks: EqualityDecider<FatTask>
    val closedFatTasks: EqualityDecider<FatTask>
    val fatProjectUsers: EqualityDecider<FatProjectUser>
    val hyperlinkInfos: EqualityDecider<HyperlinkInfo>
    val fatLocations: EqualityDecider<FatLocation>
    /**
     * formsWithStatus and formsWithTemplateName decide over different form wrapper types, so one
     * cannot stand in for the other.
     */
    val formsWithStatus: EqualityDecider<FormWithUserAndStatusInfo>
    val entityTags: EqualityDecider<EntityTag>
    val folderInfos: EqualityDecider<FolderInfo>
    /**
     * Despite the name, the element type is FormDataItem from app.fields.
     */
    val formSectionRecords: EqualityDecider<FormDataItem>
    val reportTemplates: EqualityDecider<ReportTemplate>
    val specSections: EqualityDecider<SpecSection>
    /**
     * fatSubmittals, openFatSubmittals, pendingFatSubmittals, submittedFatSubmittals and
     * fatSubmittalDrafts all share the FatSubmittal type, so picking the wrong one still compiles.
     */
    val fatSubmittals: EqualityDecider<FatSubmittal>
    /**
     * fatRfis, activeFatRfis, closedFatRfis and rfiDrafts share the FatRfi type in the same way,
     * while rfis decides over plain Rfi.
     */
    val fatRfis: EqualityDecider<FatRfi>
    val automaticHyperlinks: EqualityDecider<AutomaticHyperlink>
    val bubbles: EqualityDecider<Bubble>
    val taskSummaries: EqualityDecider<FatTask>
    val openFatSubmittals: EqualityDecider<FatSubmittal>
    val hiltiQrs: EqualityDecider<BelmeTia>
    val formsWithTemplateName: EqualityDecider<FormWithTemplateName>
    val templateChecklists: EqualityDecider<TemplateChecklist>
    val formTemplateStatuses: EqualityDecider<FormTemplateFormStatus>
    val activeFatRfis: EqualityDecider<FatRfi>
    val fatTasksByProject: EqualityDecider<FatTask>
    val userNotifications: EqualityDecider<UserNotification>
    val detailedAttachmentLinks: EqualityDecider<DetailedAttachmentMultiHyperlink>
    val fatTasksFiltered: EqualityDecider<FatTask>
    /**
     * Despite the name, the element type is Pin from app.fields.
     */
    val taskRecords: EqualityDecider<Pin>
    val pendingFatSubmittals: EqualityDecider<FatSubmittal>
    val overdueFatTasks: EqualityDecider<FatTask>
    val pendingFatTasks: EqualityDecider<FatTask>
    val bimModels: EqualityDecider<BimWithVersionAndFolder>
    val assignedFatTasks: EqualityDecider<FatTask>
    val teams: EqualityDecider<Team>
    val submittedFatSubmittals: EqualityDecider<FatSubmittal>
    val unassignedFatTasks: EqualityDecider<FatTask>
    val closedFatRfis: EqualityDecider<FatRfi>
    val archivedFatTasks: EqualityDecider<FatTask>
    val fatTaskCheckItems: EqualityDecider<FatTaskCheckItem>
    val folders: EqualityDecider<Folder>
    val attachments: EqualityDecider<Attachment>
    val fatProjects: EqualityDecider<FatProject>
    val formTemplates: EqualityDecider<FormTemplate>
    val sheetUploads: EqualityDecider<SheetUpload>
    val draftFatTasks: EqualityDecider<FatTask>
    /**
     * Typed as SortedStore.Decider rather than EqualityDecider, so code reading it sees only the
     * Decider contract.
     */
    val entityTagSets: SortedStore.Decider<EntityTag>
    val fatSubmittalDrafts: EqualityDecider<FatSubmittal>
    val rfiDrafts: EqualityDecider<FatRfi>
}
