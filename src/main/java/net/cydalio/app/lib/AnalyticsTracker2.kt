/*
 * Declares every analytics event the app can report, each as a method that takes the ids and
 * values of that event; implementations decide where the events go. Most members are abstract, but
 * a few have default bodies that forward to other members. An implementer therefore supplies only
 * the abstract ones, and each forwarding method records whatever its target records. Projects,
 * forms and tasks are identified by UUID and users by Long.
 */
package net.cydalio.app.lib

import net.cydalio.geo.GeoData
import net.cydalio.models.Bubble
import net.cydalio.models.lib.DueDateEditStatus
import net.cydalio.models.lib.FormType
import net.cydalio.widgets.views.sheetView.Marker
import org.json.JSONException
import java.util.UUID

interface AnalyticsTracker2 {
    fun trackTaskView(projectId: UUID, taskId: UUID)
    fun trackProjectView(projectId: UUID)
    /**
     * Default body: reports a fixed event name and module, with the project id's string form as
     * the source. For example, a UUID becomes its 36-character hyphenated text. Overriding
     * trackEvent changes how this event is sent as well.
     */
    fun onRfiCreate(projectId: UUID) = trackEvent("RFI_Android_Created", "RFI", projectId.toString())
    fun trackLogout()
    fun trackProjectOpen(projectId: UUID)
    fun trackTaskAttributeEdit(projectId: UUID, taskId: UUID, attributeName: String)
    fun trackMediaViewed(location: MediaEntryPoint, counter: Int)
    fun trackProjectClose(projectId: UUID)
    fun trackUserView(userId: Long)
    fun trackTaskClose(projectId: UUID, taskId: UUID)
    fun trackAppStart()
    fun trackProjectUserAction(projectId: UUID, userId: Long)
    fun trackProjectSync(projectId: UUID)
    /**
     * Forwards to trackProjectMembers, so a synced sample project is recorded exactly as that call
     * records it unless this method is overridden.
     */
    fun trackSampleProjectSynced(projectId: UUID) = trackProjectMembers(projectId)
    fun trackSearchStart()
    fun trackFilterApplied(filter: String)
    fun trackSearchEnd()
    fun trackTaskDelete(projectId: UUID, taskId: UUID)
    fun trackMediaDuration(location: MediaEntryPoint, elapsedTimeSeconds: Long)
    fun trackTaskRestore(projectId: UUID, taskId: UUID)
    /**
     * Generic free-form event that onRfiCreate is built on; all three strings are passed through
     * as given.
     */
    fun trackEvent(event: String, module: String, source: String)
    /**
     * Names and the can-edit value are nullable here, so implementations must accept them missing;
     * trackFormUpdated and trackFormCopied take the same shape.
     */
    fun trackFormCreated(projectId: UUID, userId: Long, taskId: UUID, formId: UUID, formName: String?, formTemplateId: UUID, formTemplateName: String?, formCanEdit: String?)
    fun trackFormListOpened()
    fun trackRfiOpened(rfiId: UUID, projectId: UUID)
    fun trackSpecOpened(specId: UUID, projectId: UUID)
    fun trackTaskAttributeChanged(projectId: UUID, taskId: UUID, attributeName: String)
    fun trackSessionStart()
    fun trackRfiClosed(rfiId: UUID, projectId: UUID)
    fun trackMediaCount(location: MediaEntryPoint, counter: Int)
    fun trackProjectFavorite(projectId: UUID)
    fun trackUserFavorite(userId: Long)
    fun trackProjectUserAdded(projectId: UUID, userId: Long)
    fun trackTaskFieldEdit(projectId: UUID, taskId: UUID, attributeName: String)
    fun trackContactsLoaded(deviceContactsCount: Int, loadingTimeInMilliSec: Long)
    fun trackProjectSettings(projectId: UUID)
    fun trackFloorplanOpened(floorplanId: UUID, projectId: UUID)
    fun trackFloorplanClosed()
    fun trackProjectMembers(projectId: UUID)
    fun trackFormUpdated(projectId: UUID, userId: Long, taskId: UUID, formId: UUID, formName: String?, formTemplateId: UUID, formTemplateName: String?, formCanEdit: String?)
    fun trackSheetClosed()
    fun trackSheetToolSelected(projectId: UUID, sheetTool: Marker)
    @Throws(JSONException::class)
    fun trackJsonError()
    fun trackOfflineMode()
    fun trackMediaOpened(location: MediaEntryPoint)
    /**
     * dueDateChanged is a DueDateEditStatus rather than a Boolean like the other change flags, so
     * it can carry more than two states.
     */
    fun trackFormEdited(projectId: UUID, userId: Long, formId: UUID, descriptionUpdated: Boolean, statusUpdated: Boolean, dateUpdated: Boolean, dueDateChanged: DueDateEditStatus, assigneeUpdated: Boolean, sectionEditedByAssignee: Boolean, sectionEditedByOther: Boolean, formType: FormType)
    fun trackFilterChanged(filterBy: String, filterValue: String)
    fun trackProjectFilter(projectId: UUID)
    fun trackTaskOpened(projectId: UUID, taskId: UUID)
    fun trackProjectShared(projectId: UUID)
    fun trackRfiShared(rfiId: UUID, projectId: UUID)
    fun trackShareClosed()
    fun trackProjectExport(projectId: UUID)
    fun trackProjectImport(projectId: UUID)
    fun trackProjectUserRemoved(projectId: UUID, userId: Long)
    fun trackUploadStart()
    fun trackUploadEnd()
    fun trackUploadProject(projectId: UUID)
    fun trackUserInvited(projectId: UUID, userId: Long)
    fun trackInviteSent()
    fun trackProjectArchived(projectId: UUID)
    fun trackFormCopied(projectId: UUID, userId: Long, taskId: UUID, formId: UUID, formName: String?, formTemplateId: UUID, formTemplateName: String?, formCanEdit: String?)
    fun trackUserRoleChanged(projectId: UUID, userId: Long)
    fun trackTaskMoved(projectId: UUID, taskId: UUID)
    fun trackGeoMarkup(geoData: GeoData, newMarkup: Boolean)
    fun trackSpecPinned(specId: UUID, projectId: UUID)
    fun trackPageChanged(pageNum: Int)
    fun trackTaskSelected(projectId: UUID, taskId: UUID)
    fun trackRfiSelected(rfiId: UUID, projectId: UUID)
    fun trackTaskEdited(projectId: UUID, taskId: UUID)
    fun trackSearchCleared()
    fun trackProjectSelected(projectId: UUID)
    fun trackProjectCreated(projectId: UUID)
    fun trackTaskCreated(projectId: UUID, taskId: UUID)
    fun trackTeamCleared()
    fun trackProjectDeleted(projectId: UUID)
    fun trackDrawerOpened()
    fun trackUserDetail(projectId: UUID, userId: Long)
    fun trackFormSaved()
    fun trackFormOpened(projectId: UUID)
    fun trackDrawerClosed()
    fun trackPhotoCaptured()
    fun trackPhotoOpened(projectId: UUID)
    fun trackTeamAdded(teamId: UUID, projectId: UUID)
    fun trackSymbolUsed(symbolId: UUID, symbolCategory: String)
    fun trackModuleOpened(module: String)
    fun trackModuleClosed(projectId: UUID)
    fun trackLocationUsed(locationId: UUID, projectId: UUID)
    fun trackLocationOpened(projectId: UUID)
    fun trackRfiEdited(rfiId: UUID, projectId: UUID)
    fun trackTaskPhotoAdded(projectId: UUID, taskId: UUID)
    fun trackTaskPhotoRemoved(projectId: UUID, taskId: UUID)
    fun trackTaskAssigned(projectId: UUID, taskId: UUID)
    fun trackTaskUnassigned(projectId: UUID, taskId: UUID)
    fun trackQrAction(event: QrCodeAction)
    fun trackAssigneeChanged(projectId: UUID, userId: Long)
    /**
     * Unlike the other project events, projectId is nullable here, so implementations must handle
     * a call with no project.
     */
    fun trackProjectUpdate(projectId: UUID?)
    fun trackTaskDue(projectId: UUID, taskId: UUID)
    fun trackUserSelected(userId: Long)
    fun trackProjectLoaded(projectId: UUID)
    fun trackTaskLoaded(projectId: UUID, taskId: UUID)
    fun trackBubbleKind(bubbleId: UUID, projectId: UUID, kind: Bubble.Kind)
    fun trackProjectPublished(projectId: UUID)
    fun trackProjectUnpublished(projectId: UUID)
    /**
     * The vararg pairs arrive as an array in call order. Values may be null, and nothing here
     * removes repeated keys, so an implementation sees every pair passed.
     */
    fun trackPropertiesEvent(projectId: UUID, eventName: String, vararg properties: Pair<String, Any?>)
    fun trackProjectRefresh(projectId: UUID)
    fun trackAttachmentOpened(projectId: UUID, attachmentId: UUID, attachmentLocation: MediaEntryPoint, kind: PhotoAttachmentKind, is360Photo: Boolean)
    fun trackSelectionCount(selectedCount: Int)
    fun trackProjectOffline(projectId: UUID)
    fun trackTaskOffline(projectId: UUID, taskId: UUID)
    fun trackUserOffline(userId: Long)
    fun trackTaskPlan(taskId: UUID, projectId: UUID)
    fun trackAttachmentProject(attachmentId: UUID, projectId: UUID)
    fun trackUserSwitch(userId: Long)
    fun trackProjectLayout(projectId: UUID)
    fun trackProjectSort(projectId: UUID)
    fun trackProjectGroup(projectId: UUID)
    fun trackProjectStar(projectId: UUID)
    fun trackUserStar(userId: Long)
    fun trackTaskStar(projectId: UUID, taskId: UUID)
    fun reset()
    fun trackSyncStart()
    fun trackSyncProject(projectId: UUID)
    fun trackSpecLinked(specId: UUID, projectId: UUID)
    fun trackProjectRename(projectId: UUID)
    fun trackRenameClosed()
    fun trackHyperlinkAdded(hyperlinkId: UUID, projectId: UUID)
    fun trackLinkClosed()
    fun trackLinkOpened()
    fun trackRfiLinked(rfiId: UUID, projectId: UUID)
    fun trackProjectNotes(projectId: UUID)
    fun trackProjectTags(projectId: UUID)
    fun trackPlanLinked(projectId: UUID, planId: UUID)
    fun trackTaskNotes(projectId: UUID, taskId: UUID)
    /**
     * gpu, file size, node and mesh counts and isFullVersion are all nullable, so each may be
     * absent independently of the others.
     */
    fun trackModelLoaded(projectId: UUID, eventName: String, modelId: UUID, gpu: String?, fileSizeInBytes: Long?, nodeCount: Int?, meshCount: Int?, isFullVersion: Boolean?)
    /**
     * Unlike trackFormCreated, formName is non-null here and both creator and assignee user ids
     * are required.
     */
    fun trackFormCreatedDetailed(isFormCreated: Boolean, formId: UUID, formName: String, projectId: UUID, creatorUserId: Long, assigneeUserId: Long, totalRowEnabled: Boolean, calcColCount: Int, userId: Long, formType: FormType)
    fun trackCacheCleared()
    fun trackProjectCache(projectId: UUID)
    fun trackCacheClosed()
    fun trackTaskCache(projectId: UUID, taskId: UUID)
    fun trackTaskSnapshot(projectId: UUID, taskId: UUID)
    fun trackSnapshotClosed()
    fun trackLogoutComplete()
    fun trackUserCache(projectId: UUID, userId: Long)
    fun trackBackgroundStart()

    // The other names callers use for members above.
    fun onSupportSelected() = trackOfflineMode()
    /**
     * Forwards to trackSheetClosed, the same target as onStartDemo, so both calls are recorded
     * identically.
     */
    fun trackContactRequested() = trackSheetClosed()
    /**
     * Forwards to trackDrawerClosed with no arguments.
     */
    fun onRequestDemo() = trackDrawerClosed()
    fun onStartDemo() = trackSheetClosed()
    /**
     * Forwards to trackLogout, so any override of trackLogout also changes what this call records.
     */
    fun onRequestFormShown() = trackLogout()
    /**
     * Passes both ids unchanged to trackTaskOpened.
     */
    fun trackTaskArchive(projectId: UUID, taskId: UUID) = trackTaskOpened(projectId, taskId)
    /**
     * Only forwards to trackProjectClose; the interface holds no state of its own to clear.
     */
    fun clearProject(projectId: UUID) = trackProjectClose(projectId)
}
