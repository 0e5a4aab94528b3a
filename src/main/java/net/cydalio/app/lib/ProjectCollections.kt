package net.cydalio.app.lib

import app.comparators.ExtractingComparator
import app.comparators.FolderComparator
import app.comparators.FolderInfoComparator
import app.comparators.FormStatusComparator
import app.comparators.FormTemplateNameComparator
import app.comparators.FormWithTemplateNameComparator
import app.comparators.FormWithUserAndStatusComparator
import app.comparators.ListDisplayComparator
import app.comparators.ProjectComparator
import app.comparators.ProjectUserComparator
import app.comparators.RfiComparator
import app.comparators.RfiPlanComparator
import app.comparators.TaskCheckItemComparator
import app.comparators.TaskPriorityComparator
import app.fields.FormDataItem
import app.fields.Pin
import net.cydalio.collections.SortedStore
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.Attachment
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.BelmeTia
import net.cydalio.models.Bubble
import net.cydalio.models.EntityTag
import net.cydalio.models.Folder
import net.cydalio.models.FormTemplate
import net.cydalio.models.FormTemplateFormStatus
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

/**
 * The app's ModelCollections: one decider per kind of sorted list. Kinds with an ordering of their
 * own in app.comparators use it; the others are ordered by the key named here, ties by id.
 */
class ProjectCollections : ModelCollections {

    private class KeyDecider<T : Any>(
        private val id: (T) -> Any?,
        private val key: (T) -> Comparable<*>?
    ) : EqualityDecider<T>, SortedStore.Decider<T> {
        override fun isSameItem(item1: T, item2: T): Boolean = id(item1) == id(item2)

        override fun hasSameContent(item1: T, item2: T): Boolean = item1 == item2

        override fun compare(o1: T, o2: T): Int =
            compareValuesBy(o1, o2, key, { id(it)?.toString() })
    }

    private fun tasks(): EqualityDecider<FatTask> = TaskPriorityComparator()

    private fun submittals(): EqualityDecider<FatSubmittal> =
        ExtractingComparator({ it.submittal.deviceCreatedAt }, { a, b -> a.compareTo(b) })

    override val multiHyperlinks: EqualityDecider<MultiHyperlink> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val templateCheckItems: EqualityDecider<TemplateCheckItem> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val rfis: EqualityDecider<Rfi> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val fatRfiPlans: EqualityDecider<FatRfiPlan> = RfiPlanComparator()
    override val openFatTasks: EqualityDecider<FatTask> = tasks()
    override val closedFatTasks: EqualityDecider<FatTask> = tasks()
    override val fatProjectUsers: EqualityDecider<FatProjectUser> = ProjectUserComparator()
    override val hyperlinkInfos: EqualityDecider<HyperlinkInfo> = KeyDecider({ it.id }, { it.hyperlink.deviceCreatedAt })
    override val fatLocations: EqualityDecider<FatLocation> = KeyDecider({ it.id }, { it.listDisplayName })
    override val formsWithStatus: EqualityDecider<FormWithUserAndStatusInfo> = FormWithUserAndStatusComparator()
    override val entityTags: EqualityDecider<EntityTag> = KeyDecider({ it.id }, { it.listDisplayName })
    override val folderInfos: EqualityDecider<FolderInfo> = FolderInfoComparator()
    override val formSectionRecords: EqualityDecider<FormDataItem> = ListDisplayComparator()
    override val reportTemplates: EqualityDecider<ReportTemplate> = KeyDecider({ it.id }, { it.listDisplayName })
    override val specSections: EqualityDecider<SpecSection> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val fatSubmittals: EqualityDecider<FatSubmittal> = submittals()
    override val fatRfis: EqualityDecider<FatRfi> = RfiComparator.byNameIgnoreCase()
    override val automaticHyperlinks: EqualityDecider<AutomaticHyperlink> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val bubbles: EqualityDecider<Bubble> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val taskSummaries: EqualityDecider<FatTask> = tasks()
    override val openFatSubmittals: EqualityDecider<FatSubmittal> = submittals()
    override val hiltiQrs: EqualityDecider<BelmeTia> = KeyDecider({ it.id }, { it.listDisplayName })
    override val formsWithTemplateName: EqualityDecider<FormWithTemplateName> = FormWithTemplateNameComparator()
    override val templateChecklists: EqualityDecider<TemplateChecklist> = KeyDecider({ it.id }, { it.listDisplayName })
    override val formTemplateStatuses: EqualityDecider<FormTemplateFormStatus> = FormStatusComparator()
    override val activeFatRfis: EqualityDecider<FatRfi> = RfiComparator.byInt { it.rfi.rfiStatus.ordinal }
    override val fatTasksByProject: EqualityDecider<FatTask> = tasks()
    override val userNotifications: EqualityDecider<UserNotification> = KeyDecider({ it.id }, { -it.deviceCreatedAt.millis })
    override val detailedAttachmentLinks: EqualityDecider<DetailedAttachmentMultiHyperlink> = KeyDecider({ it.id }, { it.name })
    override val fatTasksFiltered: EqualityDecider<FatTask> = tasks()
    override val taskRecords: EqualityDecider<Pin> = TaskPriorityComparator().let { byTask ->
        object : EqualityDecider<Pin> {
            override fun isSameItem(item1: Pin, item2: Pin) = item1.fatTask.task.id == item2.fatTask.task.id
            override fun hasSameContent(item1: Pin, item2: Pin) = item1 == item2
            override fun compare(o1: Pin, o2: Pin) = byTask.compare(o1.fatTask, o2.fatTask)
        }
    }
    override val pendingFatSubmittals: EqualityDecider<FatSubmittal> = submittals()
    override val overdueFatTasks: EqualityDecider<FatTask> = tasks()
    override val pendingFatTasks: EqualityDecider<FatTask> = tasks()
    override val bimModels: EqualityDecider<BimWithVersionAndFolder> = KeyDecider({ it.bimId }, { it.bimName })
    override val assignedFatTasks: EqualityDecider<FatTask> = tasks()
    override val teams: EqualityDecider<Team> = KeyDecider({ it.id }, { it.name })
    override val submittedFatSubmittals: EqualityDecider<FatSubmittal> = submittals()
    override val unassignedFatTasks: EqualityDecider<FatTask> = tasks()
    override val closedFatRfis: EqualityDecider<FatRfi> = RfiComparator.byDraft()
    override val archivedFatTasks: EqualityDecider<FatTask> = tasks()
    override val fatTaskCheckItems: EqualityDecider<FatTaskCheckItem> = TaskCheckItemComparator()
    override val folders: EqualityDecider<Folder> = FolderComparator()
    override val attachments: EqualityDecider<Attachment> = KeyDecider({ it.id }, { it.listDisplayName })
    override val fatProjects: EqualityDecider<FatProject> = ProjectComparator()
    override val formTemplates: EqualityDecider<FormTemplate> = FormTemplateNameComparator()
    override val sheetUploads: EqualityDecider<SheetUpload> = KeyDecider({ it.id }, { it.deviceCreatedAt })
    override val draftFatTasks: EqualityDecider<FatTask> = tasks()
    override val entityTagSets: SortedStore.Decider<EntityTag> = KeyDecider({ it.id }, { it.listDisplayName })
    override val fatSubmittalDrafts: EqualityDecider<FatSubmittal> = submittals()
    override val rfiDrafts: EqualityDecider<FatRfi> = RfiComparator({ it.dueDateDateTime() }, { a, b -> compareValues(a, b) }, RfiComparator.byDraft())
}
