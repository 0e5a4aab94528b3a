/*
 * Sends product analytics to Mixpanel. Each public track method picks a fixed event name and
 * builds a JSONObject of properties. It then either sends the event at once on the caller's thread
 * or hands it to trackProjectEventAsync. That helper runs on the injected Executor, reads the
 * project's active member count, seeds project_id and project_user_count, and then runs a callback
 * that may add keys before that callback calls track itself. trackCountedEvent and trackFormEvent
 * build on it: the first also bumps a People counter on the calling thread, and the second adds
 * the user's field and PM role labels. Sign-in and sign-up methods identify the user and push
 * profile or UTM data to Mixpanel People, while reset sends Logout before clearing Mixpanel's
 * state.
 */
package net.cydalio.app.lib

import java.util.UUID

import org.json.JSONObject
import app.analytics2.MixpanelTracker
import java.util.concurrent.Executor
import kotlin.math.roundToInt
import net.cydalio.app.lib.utils.GeneratorUtils
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.UserDao
import net.cydalio.db.daos.lib.findUserPmRole
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.geo.GeoData
import net.cydalio.logger.Lumber
import net.cydalio.models.Bubble
import net.cydalio.models.lib.DueDateEditStatus
import net.cydalio.models.lib.FormType
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.views.sheetView.Marker
import org.json.JSONException

/**
 * Callback that adds hyperlink_id to a properties object. trackHyperlinkAdded passes it as the
 * setter that runs inside trackCountedEvent, after project_id and project_user_count are already
 * present.
 */
@Suppress("unused")
internal class HyperlinkParamSetter(private val hyperlinkId: UUID) : (JSONObject) -> Unit {
    /**
     * Calling the object as a function delegates to apply, so it fits anywhere a (JSONObject) ->
     * Unit is expected.
     */
    override operator fun invoke(params: JSONObject) = apply(params)

    fun apply(params: JSONObject) {
        params.put("hyperlink_id", hyperlinkId)
    }
}

/**
 * Setter that copies each pair into a JSONObject in the order given. trackPropertiesEvent wraps
 * its vararg pairs in one of these.
 */
@Suppress("unused")
internal class PairParamSetter(private vararg val params: Pair<String, Any?>) : (JSONObject) -> Unit {
    override operator fun invoke(jsonObject: JSONObject) = putAll(jsonObject)

    fun putAll(jsonObject: JSONObject) {
        // A later pair with the same key overwrites an earlier one, and a pair whose key is
        // already present, such as project_id, replaces that value. With org.json on Android, a
        // null second value removes the key instead of storing null.
        params.forEach {
            jsonObject.put(it.first, it.second)
        }
    }
}

/**
 * Callback for trackProjectEventAsync, used by trackPlanLinked. It adds plan_id to the prepared
 * project properties and sends Plans_ViewPlan through the manager's mixpanel on the executor
 * thread.
 */
internal class PlanViewTracker(private val planId: UUID, private val analytics: AnalyticsManager) : (JSONObject) -> Unit {
    override operator fun invoke(params: JSONObject) = trackViewPlan(params)

    fun trackViewPlan(params: JSONObject) {
        params.put("plan_id", planId)
        analytics.mixpanel.track("Plans_ViewPlan", params)
    }
}

/**
 * Same pattern as PlanViewTracker for trackLocationUsed: it adds location_id and sends Location
 * Created.
 */
internal class LocationTracker(private val locationId: UUID, private val analytics: AnalyticsManager) : (JSONObject) -> Unit {
    override operator fun invoke(params: JSONObject) {
        params.put("location_id", locationId)
        analytics.mixpanel.track("Location Created", params)
    }
}

/**
 * Callback used by trackAttachmentOpened. It adds the attachment id, the entry point's label and
 * the 360 flag to the project properties, then sends an event whose name depends on kind.
 */
internal class PhotoAttachmentTracker(private val attachmentId: UUID, private val point: MediaEntryPoint, private val is360Photo: Boolean, private val analytics: AnalyticsManager, private val kind: PhotoAttachmentKind) : (JSONObject) -> Unit {
    override fun invoke(params: JSONObject) = trackAttachment(params)

    fun trackAttachment(params: JSONObject) {
        params.put("attachment_id", attachmentId)
        params.put("location", point.label)
        params.put("is360Photo", is360Photo)
        // The when has no else branch and still compiles because NEW and EXISTING are all the
        // kinds, so a new PhotoAttachmentKind will not compile until it gets an event name here.
        analytics.mixpanel.track(when (kind) {
            PhotoAttachmentKind.NEW -> "Attachment_Photo_New"
            PhotoAttachmentKind.EXISTING -> "Attachment_Photo_Existing"
        }, params)
    }
}

/**
 * The constructor is private, so instances come from create in the companion. The Mixpanel
 * instance from MixpanelTracker is handed to the MixpanelAnalyticsTracker superclass, and the
 * overrides below implement members of these supertypes.
 */
class AnalyticsManager private constructor(
    private val appContext: AppContext,
    private val userDao: UserDao,
    private val projectUserDao: ProjectUserDao,
    private val executor: Executor
) : MixpanelAnalyticsTracker(MixpanelTracker.mixpanel), AnalyticsTracker2 {
    /**
     * Maps a PM role to the label sent as PM_permission. There is no else branch, so a new
     * ProjectUserPmRole constant will not compile until it gets a label.
     */
    private fun pmRoleName(userPmRole: ProjectUserPmRole) = when (userPmRole) {
        ProjectUserPmRole.MANAGER -> "Manager"
        ProjectUserPmRole.CONTRIBUTOR -> "Contributor"
        ProjectUserPmRole.UNKNOWN -> "Unknown"
    }

    /**
     * Maps a field role to the label sent as field_permission, with the same exhaustiveness rule
     * as pmRoleName.
     */
    private fun roleName(userRole: ProjectUserRole) = when (userRole) {
        ProjectUserRole.ADMIN -> "Admin"
        ProjectUserRole.MEMBER -> "Member"
        ProjectUserRole.FOLLOWER -> "Follower"
        ProjectUserRole.UNKNOWN -> "Unknown"
    }

    /**
     * Runs once per instance during construction. Mixpanel attaches registered super properties to
     * every later event, so each event carries platform Android and apk_source play_store. A
     * failure is only logged, and the manager stays usable.
     */
    init {
        try {
            mixpanel.registerSuperProperties(JSONObject().apply {
                put("platform", "Android")
                put("apk_source", "play_store")
            })
        } catch (e: Exception) {
            Lumber.error(e)
        }
    }

    /** Identifies the user in Mixpanel and in Mixpanel People */
    private fun identifyUser(id: Long) {
        // The numeric id becomes its decimal string, for example 42 becomes "42". The same string
        // is used for events and for the People profile, so both refer to one user.
        val mixedId = id.toString()
        mixpanel.identify(mixedId)
        mixpanel.people.identify(mixedId)
    }

    /** Increments a Mixpanel People analytics counter */
    private fun incrementPeopleCounter(propertyName: String) {
        // Adds exactly 1 to the named People property on each call. Callers do this on their own
        // thread, before any background work is queued.
        mixpanel.people.increment(propertyName, 1.0)
    }

    /**
     * Executes the provided operation on a background thread.
     * The operation receives a Mixpanel JSONObject for tracking event data.
     */
    private fun trackProjectEventAsync(
        projectId: UUID,
        op: ((JSONObject) -> Any?)
    ) {
        // The try only covers handing the job to the executor, for example a rejected submission.
        // Exceptions thrown later inside the job run on the executor thread and are not caught
        // here.
        try {
            executor.execute {
                val properties = JSONObject()
                properties.put("project_id", projectId)

                // The count query runs on the executor thread, so callers never block on the
                // database. It is read fresh for every event.
                val count = projectUserDao.findActiveProjectUsersCountIn(projectId)
                properties.put("project_user_count", count)

                // op runs last, after both project keys are set, so it can add or overwrite keys.
                // Nothing is sent unless op itself calls track.
                op(properties)
            }
        } catch (e: Exception) {
            Lumber.error(e)
        }
    }

    /**
     * Constructs a JSONObject by mapping key-value pairs to their corresponding analytics properties.
     * Used for tracking user events and attributes.
     */
    private fun buildProperties(vararg properties: Pair<String, Any?>): JSONObject {
        val mixpanelProperties = JSONObject()
        // Pairs are put in order, so a repeated key keeps its last value. trackEvent and the
        // filter methods use this for small fixed property sets.
        for (property in properties) mixpanelProperties.put(property.first, property.second)
        return mixpanelProperties
    }

    private fun sendUserProfileAsync(userId: Long) {
        // Moves the database lookup in sendUserProfile off the calling thread. In both callers the
        // user has already been identified before this is queued.
        executor.execute { sendUserProfile(userId) }
    }

    /** Sets the stored user's profile properties in Mixpanel People */
    private fun sendUserProfile(userId: Long) {
        // When no user exists for the id, nothing is sent and nothing is logged.
        val user = userDao.findById(userId)
        if (user != null) {
            try {
                val properties = JSONObject()
                // If any of these fields is null, put removes the key rather than storing null, so
                // that field is left out of the profile update.
                properties.put("First name", user.firstName)
                properties.put("Last name", user.lastName)
                properties.put("Company", user.company)
                properties.put("Signup date", user.createdAt)
                properties.put("Invited By User Id", user.invitedByUserWithId)
                // The backslash escapes Kotlin's string template, so the key is the literal
                // $email, Mixpanel's reserved People email property.
                properties.put("\$email", user.email)
                properties.put("Language", user.language)
                // A failure while building or sending is logged, and the debug line below still
                // runs afterwards.
                mixpanel.people.set(properties)
            } catch (e: Exception) {
                Lumber.error(e)
            }
            Lumber.debug("user identified: ${user.email}; ID: ${user.id}")
        }
    }

    /** Sets the UTM attribution properties once in Mixpanel People on a background thread */
    private fun sendUtmAttributionAsync() {
        // As in trackProjectEventAsync, only submission errors reach this catch.
        // UtmParameters.load and everything after it run on the executor thread.
        try {
            executor.execute {
                val utmParams = UtmParameters.load(appContext.context)
                val properties = JSONObject()
                properties.put("utm_source", utmParams.utmSource)
                properties.put("utm_medium", utmParams.utmMedium)
                properties.put("utm_campaign", utmParams.utmCampaign)
                properties.put("utm_content", utmParams.utmContent)
                properties.put("utm_term", utmParams.utmTerm)
                // setOnce only writes properties the profile does not have yet. The first
                // attribution recorded for a user is therefore kept on later sign-ups.
                mixpanel.people.setOnce(properties)
            }
        } catch (e: Exception) {
            Lumber.error(e)
        }
    }

    /**
     * Increments a People counter and tracks an event that carries project properties. The counter
     * name defaults to the event name, but some callers pass a different one: trackProjectView
     * sends the event "User Invited" and increments "Users Invited".
     */
    private fun trackCountedEvent(
        projectId: UUID,
        mixpanelEventName: String,
        incrementPropertyName: String = mixpanelEventName,
        modelIdSetter: ((JSONObject) -> Unit)? = null
    ) {
        // The increment happens on the caller's thread before the event is queued, so it counts
        // even if the background job fails later.
        incrementPeopleCounter(incrementPropertyName)
        // apply returns the same JSONObject after the optional setter runs. The setter therefore
        // sees project_id and project_user_count, and any key it writes overrides them.
        trackProjectEventAsync(projectId) { mixpanel.track(mixpanelEventName, it.apply { modelIdSetter?.invoke(this) }) }
        // This debug line is written when the event is queued, not when it is sent.
        Lumber.debug("$mixpanelEventName tracked")
    }

    /**
     * Tracks an event whose properties also record the user's field and PM roles in the project.
     * Both role lookups and onTrack run on the executor thread inside trackProjectEventAsync.
     */
    private fun trackFormEvent(
        eventName: String,
        projectId: UUID,
        userId: Long,
        onTrack: ((JSONObject) -> Any?)? = null
    ) {
        trackProjectEventAsync(projectId) {
            val fieldUserPermission = projectUserDao.findUserRole(projectId, userId)
            val pmUserPermission = projectUserDao.findUserPmRole(
                projectId, userId)

            // Roles are stored as labels: ADMIN and MANAGER become field_permission "Admin" and
            // PM_permission "Manager". onTrack runs after these are put, so it may add to them or
            // replace them.
            it.put("field_permission", roleName(fieldUserPermission))
            it.put("PM_permission", pmRoleName(pmUserPermission))
            onTrack?.invoke(it)
            mixpanel.track(eventName, it)
            Lumber.debug("$eventName tracked")
        }
    }

    /**
     * Tracks a camera or gallery capture batch synchronously. A counter below 1 returns before
     * anything is logged or sent. A counter of 1 gives batch_size "single-shot", and anything
     * above, for example 3, gives "multi tapping". logsValue only goes to the debug log.
     */
    private fun trackCaptureEvent(
        counter: Int,
        location: MediaEntryPoint,
        logsValue: String,
        eventName: String
    ) {
        if (counter < 1) {
            return
        }
        val batchSize = if (counter > 1) "multi tapping" else "single-shot"
        Lumber.debug(logsValue)
        val properties = JSONObject()
        properties.put("location", location.label)
        properties.put("batch_size", batchSize)
        mixpanel.track(eventName, properties)
    }

    /**
     * Sends eventName with an empty properties object, then logs it. The three love_dialog
     * overrides use this.
     */
    private fun trackSimpleEvent(eventName: String) {
        mixpanel.track(eventName, JSONObject())
        Lumber.debug("$eventName event tracked")
    }

    /**
     * Tracks an event related to form linking.
     */
    private fun trackFormLinkEvent(
        projectId: UUID, userId: Long, taskId: UUID, formId: UUID,
        formName: String?, formTemplateId: UUID,
        formTemplateName: String?, formCanEdit: String?,
        mixpanelEventName: String
    ) {
        // Routes the three form-link methods into trackFormEvent with a FormDetailsJsonBuilder as
        // the onTrack callback. Only the event name differs between those methods.
        trackFormEvent(
            mixpanelEventName, projectId, userId,
            FormDetailsJsonBuilder(
                formId = formId, formName = formName,
                formCanEdit = formCanEdit, templateId = formTemplateId,
                formTemplateName = formTemplateName, taskId = taskId
            )
        )
    }

    override fun reset() {
        Lumber.debug("Logouts")
        // Logout is tracked before reset because Mixpanel's reset clears the stored identity and
        // super properties. In the other order, Logout would go out as a fresh anonymous user
        // without platform or apk_source.
        mixpanel.track("Logout")
        mixpanel.reset()
    }

    /**
     * Sends love_dialog_prompt with no properties from this class. The next two overrides send
     * love_dialog_yes and love_dialog_no the same way.
     */
    override fun trackBackgroundStart() = trackSimpleEvent("love_dialog_prompt")

    override fun trackLogoutComplete() = trackSimpleEvent("love_dialog_yes")

    override fun trackSearchCleared() = trackSimpleEvent("love_dialog_no")

    /**
     * Sends email_verification_triggered, with platform also put on the event using the same value
     * as the super property from init.
     */
    override fun trackAppStart() {
        val properties = JSONObject()
        properties.put("platform", "Android")

        Lumber.debug("Email verification triggered")
        mixpanel.track("email_verification_triggered", properties)
    }

    /**
     * The annotation declares JSONException for Java callers, but Kotlin does not force handling
     * it. This sends email_verification_success with platform.
     */
    @Throws(JSONException::class)
    override fun trackJsonError() {
        val properties = JSONObject()
        properties.put("platform", "Android")

        Lumber.debug("Email verification succeeded")
        mixpanel.track("email_verification_success", properties)
    }

    override fun trackSessionStart() {
        mixpanel.track("Rating Play Store", JSONObject())
        Lumber.debug("positive selection on rate us dialog event tracked")
    }

    override fun trackSyncStart() {
        Lumber.debug("User clicks Complete CTA")
        mixpanel.track("Signup_Flow_Page_3_Complete_CTA", JSONObject())
    }

    /**
     * Uses the one-argument track overload, so the event carries no properties from this class.
     */
    override fun trackInviteSent() = mixpanel.track("show_task_filters")

    override fun trackUploadStart() {
        Lumber.debug("User clicks Sign up CTA")
        mixpanel.track("Start_Sign_Up_CTA", JSONObject())
    }

    override fun trackUploadEnd() {
        Lumber.debug("User clicks Log in CTA")
        mixpanel.track("Log_In_CTA", JSONObject())
    }

    /**
     * The page number is part of the event name: page 2 sends View_Welcome_Carousel_Screen_2, so
     * each page is a separate event in Mixpanel.
     */
    override fun trackPageChanged(pageNum: Int) {
        Lumber.debug("User views Screen $pageNum on welcome carousel")
        mixpanel.track("View_Welcome_Carousel_Screen_$pageNum", JSONObject())
    }

    override fun trackShareClosed() {
        Lumber.debug("User clicks Next CTA page 1")
        mixpanel.track("Signup_Flow_Page_1_Next_CTA", JSONObject())
    }

    override fun trackRenameClosed() {
        Lumber.debug("Triggers -> New Project Submit")
        mixpanel.track("New_project_submit_done_click", JSONObject())
    }

    override fun trackSnapshotClosed() {
        mixpanel.track("group_by_applied")
    }

    /**
     * Increments Application Launches and then sends Application Launch. The counter and event
     * names differ only by the plural.
     */
    override fun trackFormSaved() {
        incrementPeopleCounter("Application Launches")
        mixpanel.track("Application Launch", JSONObject())
        Lumber.debug("application launch tracked")
    }

    override fun trackPhotoCaptured() {
        mixpanel.track("Plans Onboarding Sample", JSONObject())
        Lumber.debug("Plans Onboarding Sample button click tracked")
    }

    override fun trackSearchStart() {
        mixpanel.track("Plans Onboarding Modal Shown", JSONObject())
        Lumber.debug("Plans Onboarding Modal Shown event tracked")
    }

    override fun trackSearchEnd() = mixpanel.track("task_filter_selected")

    override fun trackDrawerOpened() {
        mixpanel.track("Plans Onboarding Upload", JSONObject())
        Lumber.debug("Plans Onboarding Upload button click tracked")
    }

    override fun trackDrawerClosed() {
        Lumber.debug("Premium modal events -> Request demo form send click")
        mixpanel.track("Request_Demo_Form_Send_click", JSONObject())
    }

    override fun trackLogout() {
        Lumber.debug("Premium modal events -> Request demo form show")
        mixpanel.track("Request_Demo_Form_Show", JSONObject())
    }

    override fun trackSheetClosed() {
        Lumber.debug("Premium modal events -> Request demo click")
        mixpanel.track("Premium_Feature_Request_Demo_click", JSONObject())
    }

    override fun trackOfflineMode() {
        Lumber.debug("Top Nav Help button click tracked")
        mixpanel.track("TopNav_Help_click", JSONObject())
    }

    override fun trackLinkOpened() {
        mixpanel.track("SSO Login Attempted", JSONObject())
        Lumber.debug("sso login attempt tracked")
    }

    override fun trackLinkClosed() {
        mixpanel.track("Sign Up Attempted", JSONObject())
        Lumber.debug("sign up attempt tracked")
    }

    /**
     * Plan_PDF_export_click is sent from the executor with project_id and project_user_count.
     */
    override fun trackUploadProject(projectId: UUID) {
        Lumber.debug("Triggers -> Plan View - PDF Export")
        trackProjectEventAsync(projectId) { mixpanel.track("Plan_PDF_export_click", it) }
    }

    /**
     * Passes the same name twice and a null setter, which matches trackCountedEvent's defaults.
     */
    override fun trackProjectLoaded(projectId: UUID) {
        trackCountedEvent(
            projectId,"Plans_PhotoMarkup_Created_or_Edited_Android",
            "Plans_PhotoMarkup_Created_or_Edited_Android", null)
    }

    /**
     * Unlike the async project events, this sends Project Created synchronously with only
     * project_id, so it has no project_user_count. The Projects Created counter is incremented
     * first and still counts if building the event fails.
     */
    override fun trackProjectSync(projectId: UUID) {
        incrementPeopleCounter("Projects Created")
        try {
            val properties = JSONObject()
            properties.put("project_id", projectId)
            mixpanel.track("Project Created", properties)
        } catch (e: Exception) {
            Lumber.error(e)
        }
        Lumber.debug("project creation tracked")
    }

    /**
     * Same synchronous pattern as trackProjectSync, here for the Sample Project Downloaded counter
     * and event.
     */
    override fun trackProjectMembers(projectId: UUID) {
        incrementPeopleCounter("Sample Project Downloaded")
        try {
            val properties = JSONObject()
            properties.put("project_id", projectId)
            mixpanel.track("Sample Project Downloaded", properties)
        } catch (e: Exception) {
            Lumber.error(e)
        }
        Lumber.debug("sample project download tracked")
    }

    override fun trackProjectTags(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_New_RFI_clicked", "RFI_Android_New_RFI_clicked", null)

    override fun trackProjectFilter(projectId: UUID) {
        Lumber.debug("Triggers -> Plans opened on initialization")
        trackProjectEventAsync(projectId) { mixpanel.track("Plans_opened_on_initialization", it) }
    }

    override fun trackProjectStar(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_RFI_tab_clicked", "RFI_Android_RFI_tab_clicked", null)

    /**
     * A null project falls back to a synchronous event with empty properties, because the async
     * path needs a project id for its count query. Otherwise Premium_Feature_Modal_Shown goes
     * through trackProjectEventAsync.
     */
    override fun trackProjectUpdate(projectId: UUID?) {
        Lumber.debug("Premium modal events -> Modal shown")

        if (projectId == null) {
            mixpanel.track("Premium_Feature_Modal_Shown", JSONObject())
        } else {
            trackProjectEventAsync(projectId) { mixpanel.track("Premium_Feature_Modal_Shown", it) }
        }
    }

    override fun trackProjectSelected(projectId: UUID) {
        Lumber.debug("Add file tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("Files_File_added", it) }
    }

    override fun trackSyncProject(projectId: UUID) {
        Lumber.debug("Update file tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("Files_File_updated", it) }
    }

    override fun trackProjectSort(projectId: UUID) {
        Lumber.debug("Start syncing project tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("Homescreen_EnableProject", it) }
    }

    override fun trackProjectCache(projectId: UUID) = trackCountedEvent(projectId,"3D Tab Selected", "3D Tab Selected", null)

    override fun trackProjectView(projectId: UUID) = trackCountedEvent(projectId,"User Invited", "Users Invited", null)

    override fun trackProjectRename(projectId: UUID) = trackCountedEvent(projectId,"Visits specifications tab on Android", "Visits specifications tab on Android", null)

    override fun trackProjectImport(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_Watched_RFIs_clicked", "RFI_Android_Watched_RFIs_clicked", null)

    override fun trackProjectShared(projectId: UUID) = trackCountedEvent(projectId,"Tasks_PhotoMarkup_Created_or_Edited_Android", "Tasks_PhotoMarkup_Created_or_Edited_Android", null)

    override fun trackProjectExport(projectId: UUID) {
        Lumber.debug("Sidebar Photos click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("SideBar_Photos_click", it) }
    }

    /**
     * The event name is Report Requested and the counter is Reports Requested. trackProjectOffline
     * below pairs Task Checklist Added with Task Checklists Added the same way.
     */
    override fun trackProjectDeleted(projectId: UUID) = trackCountedEvent(projectId,"Report Requested", "Reports Requested", null)

    override fun trackProjectOffline(projectId: UUID) = trackCountedEvent(projectId,"Task Checklist Added", "Task Checklists Added", null)

    override fun trackProjectNotes(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_my_RFIs_clicked", "RFI_Android_my_RFIs_clicked", null)

    override fun trackProjectGroup(projectId: UUID) {
        Lumber.debug("Triggers -> Task List - Export task report")
        trackProjectEventAsync(projectId) { mixpanel.track("Task_export_report_click", it) }
    }

    override fun trackProjectLayout(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_All_RFIs_clicked", "RFI_Android_All_RFIs_clicked", null)

    override fun trackProjectArchived(projectId: UUID) {
        Lumber.debug("Sidebar Tasks click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("SideBar_Tasks_click", it) }
    }

    override fun trackProjectSettings(projectId: UUID) {
        Lumber.debug("Stop syncing project tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("Homescreen_DisableProject", it) }
    }

    override fun trackProjectRefresh(projectId: UUID) {
        Lumber.debug("Sidebar People click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("BottomNav_People_click", it) }
    }

    override fun trackProjectClose(projectId: UUID) {
        Lumber.debug("Triggers -> 360 Photo Button")
        trackProjectEventAsync(projectId) { mixpanel.track("Panorama_360_button_click", it) }
    }

    override fun trackProjectOpen(projectId: UUID) {
        Lumber.debug("Stop syncing project tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("remove_project_from_list", it) }
    }

    override fun trackProjectFavorite(projectId: UUID) {
        Lumber.debug("Project list -> Share link tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("share_project_link", it) }
    }

    override fun trackProjectPublished(projectId: UUID) {
        Lumber.debug("Sidebar Settings click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("BottomNav_Settings_click", it) }
    }

    override fun trackProjectUnpublished(projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_New_RFI_created", "RFI_Android_New_RFI_created", null)

    /**
     * The form events below pass no onTrack. Their properties from this class are therefore only
     * project_id, project_user_count, field_permission and PM_permission.
     */
    override fun trackProjectUserAdded(projectId: UUID, userId: Long) = trackFormEvent("SideBar_Forms_locked_click", projectId, userId, null)

    override fun trackProjectUserAction(projectId: UUID, userId: Long) = trackFormEvent("SideBar_Forms_click", projectId, userId, null)

    override fun trackProjectUserRemoved(projectId: UUID, userId: Long) = trackFormEvent("Forms_Delete_form", projectId, userId, null)

    override fun trackUserDetail(projectId: UUID, userId: Long) = trackFormEvent("Form_DueDate_Cleared", projectId, userId, null)

    override fun trackAssigneeChanged(projectId: UUID, userId: Long) = trackFormEvent("Forms_Duplicate_form", projectId, userId, null)

    override fun trackUserRoleChanged(projectId: UUID, userId: Long) = trackFormEvent("Forms_Export_form", projectId, userId, null)

    /**
     * eventName serves as both the counter and the event. The pairs are applied after project_id
     * and project_user_count, so a pair with either key replaces that value.
     */
    override fun trackPropertiesEvent(projectId: UUID, eventName: String, vararg properties: Pair<String, Any?>) = trackCountedEvent(projectId, eventName, eventName, PairParamSetter(*properties))

    /**
     * Synchronous and without project properties: the event carries only module and source.
     */
    override fun trackEvent(event: String, module: String, source: String) {
        mixpanel.track(event, buildProperties("module" to module, "source" to source))
    }

    override fun trackLocationOpened(projectId: UUID) {
        Lumber.debug("Sidebar Plans click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("SideBar_Plans_click", it) }
    }

    /**
     * LocationTracker adds the location id on the executor thread, so the debug line below is
     * written before the event is actually sent.
     */
    override fun trackLocationUsed(locationId: UUID, projectId: UUID) {
        trackProjectEventAsync(projectId, LocationTracker(locationId, this))
        Lumber.debug("location creation tracked")
    }

    /**
     * SpecIdPropertyWriter runs as the setter on the project properties. Each of the three spec
     * methods passes a different setter class.
     */
    override fun trackSpecOpened(specId: UUID, projectId: UUID) = trackCountedEvent(projectId,"Opens spec markup tools on Android", "Opens spec markup tools on Android", SpecIdPropertyWriter(specId))

    override fun trackSpecPinned(specId: UUID, projectId: UUID) = trackCountedEvent(projectId,"Creates/edits markup on spec on Android", "Creates/edits markup on spec on Android", SpecIdPropertyApplier(specId))

    override fun trackSpecLinked(specId: UUID, projectId: UUID) = trackCountedEvent(projectId,"Views specification on Android", "Views specification on Android", SpecIdPropertySetter(specId))

    /**
     * The People counter is incremented synchronously. Any event is sent by RfiFileAddedTracker,
     * since trackProjectEventAsync only runs the callback and never calls track itself.
     */
    override fun trackRfiOpened(rfiId: UUID, projectId: UUID) {
        incrementPeopleCounter("RFI_Android_File_added")
        trackProjectEventAsync(projectId, RfiFileAddedTracker(rfiId, this))
        Lumber.debug("User Adds A File tracked")
    }

    override fun trackRfiSelected(rfiId: UUID, projectId: UUID) {
        incrementPeopleCounter("RFI_Android_Photo_added")
        trackProjectEventAsync(projectId, RfiPhotoAddedTracker(rfiId, this))
        Lumber.debug("User Adds A Photo tracked")
    }

    override fun trackRfiClosed(rfiId: UUID, projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_New_attachment_clicked", "RFI_Android_New_attachment_clicked", RfiIdPayloadWriterC(rfiId))

    override fun trackRfiEdited(rfiId: UUID, projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_Assign_to_Manager_clicked", "RFI_Android_Assign_to_Manager_clicked", RfiIdPayloadWriterB(rfiId))

    override fun trackRfiLinked(rfiId: UUID, projectId: UUID) {
        incrementPeopleCounter("RFI_Android_Crop_plan_added")
        trackProjectEventAsync(projectId, RfiCropPlanAddedTracker(rfiId, this))
        Lumber.debug("User Adds A Crop Plan tracked")
    }

    override fun trackRfiShared(rfiId: UUID, projectId: UUID) = trackCountedEvent(projectId,"RFI_Android_Assign_to_Manager_completed", "RFI_Android_Assign_to_Manager_completed", RfiIdPayloadWriter(rfiId))

    /**
     * Only the People identity is set here, not the event identity through identifyUser. setOnce
     * records Location Authorized as true the first time and leaves it unchanged afterwards, and
     * no event is tracked.
     */
    override fun trackUserStar(userId: Long) {
        mixpanel.people.identify(userId.toString())
        mixpanel.people.setOnce("Location Authorized", true)
        Lumber.debug("Location Authorization tracked")
    }

    /**
     * SSO sign-up sets the People identity, tracks SSO Sign up, sets sign_up_apk_source once and
     * queues UTM attribution for the background.
     */
    override fun trackUserFavorite(userId: Long) {
        mixpanel.people.identify(userId.toString())
        mixpanel.track("SSO Sign up", JSONObject())
        mixpanel.people.setOnce("sign_up_apk_source", "play_store")
        sendUtmAttributionAsync()
        Lumber.debug("sso sign up tracked")
    }

    override fun trackUserInvited(projectId: UUID, userId: Long) = trackFormEvent("Form_DueDate_Selected", projectId, userId, null)

    /**
     * Increments the counter synchronously, then queues the form event with the role properties.
     */
    override fun trackUserCache(projectId: UUID, userId: Long) {
        incrementPeopleCounter("Forms_PhotoMarkup_Created_or_Edited_Android")
        trackFormEvent("Forms_PhotoMarkup_Created_or_Edited_Android", projectId, userId, null)
    }

    /**
     * identifyUser runs first, so the SSO Login event and the profile update queued afterwards
     * both belong to this user id.
     */
    override fun trackUserView(userId: Long) {
        identifyUser(userId)
        mixpanel.track("SSO Login", JSONObject())
        sendUserProfileAsync(userId)
        Lumber.debug("sso login tracked")
    }

    /**
     * No event is sent. Only 360 Photo Button is set once on the People profile.
     */
    override fun trackUserOffline(userId: Long) {
        mixpanel.people.identify(userId.toString())
        mixpanel.people.setOnce("360 Photo Button", true)
        Lumber.debug("360 photo button click tracked")
    }

    /**
     * Same sequence as trackUserFavorite, but with the Sign Up event.
     */
    override fun trackUserSwitch(userId: Long) {
        mixpanel.people.identify(userId.toString())
        mixpanel.track("Sign Up", JSONObject())
        mixpanel.people.setOnce("sign_up_apk_source", "play_store")
        sendUtmAttributionAsync()
        Lumber.debug("sign up tracked")
    }

    /**
     * Same sequence as trackUserView, but with the Login event.
     */
    override fun trackUserSelected(userId: Long) {
        identifyUser(userId)
        mixpanel.track("Login", JSONObject())
        sendUserProfileAsync(userId)
        Lumber.debug("login tracked")
    }

    /**
     * With counter 1 this sends Photo_taken_with_Cydalio_camera with batch_size single-shot, and
     * with counter 0 it sends nothing.
     */
    override fun trackMediaCount(location: MediaEntryPoint, counter: Int) = trackCaptureEvent(
        counter, location, "Triggers -> Photo's taken with Cydalio camera",
        "Photo_taken_with_Cydalio_camera"
    )

    /**
     * elapsedTimeSeconds is sent unchanged as deleted_within_sec. The debug line uses the
     * location's string form, while the event uses its label.
     */
    override fun trackMediaDuration(location: MediaEntryPoint, elapsedTimeSeconds: Long) {
        Lumber.debug("$location -> deleted recently captured media")
        val properties = JSONObject()
        properties.put("location", location.label)
        properties.put("deleted_within_sec", elapsedTimeSeconds)
        mixpanel.track("media_deleted", properties)
    }

    /**
     * Gallery version of trackMediaCount: it applies the same counter rules to
     * photo_uploaded_device.
     */
    override fun trackMediaViewed(location: MediaEntryPoint, counter: Int) = trackCaptureEvent(
        counter, location, "Photo(s) uploaded from device's storage",
        "photo_uploaded_device"
    )

    override fun trackMediaOpened(location: MediaEntryPoint) {
        Lumber.debug("Triggers -> Cydalio camera opened")
        val properties = JSONObject()
        properties.put("location", location.label)
        mixpanel.track("Cydalio_camera_opened", properties)
    }

    /**
     * The event is Category Created and the counter Categories Created, with TeamIdPropertySetter
     * as the setter.
     */
    override fun trackTeamAdded(teamId: UUID, projectId: UUID) = trackCountedEvent(
        projectId,"Category Created", "Categories Created",
        TeamIdPropertySetter(teamId)
    )

    override fun trackTeamCleared() {
        mixpanel.track("SSO Sign up Attempted", JSONObject())
        Lumber.debug("sso sign up attempt tracked")
    }

    /**
     * Synchronous event whose two values from the caller are packed by GeneratorUtils.toJson. It
     * carries no project properties.
     */
    override fun trackContactsLoaded(deviceContactsCount: Int, loadingTimeInMilliSec: Long) {
        val properties = GeneratorUtils.toJson(
            "contacts_count" to deviceContactsCount,
            "loading_time" to loadingTimeInMilliSec
        )
        mixpanel.track("Project_People_Invite_Device_Contacts", properties)
    }

    override fun trackFloorplanOpened(floorplanId: UUID, projectId: UUID) = trackCountedEvent(
        projectId,"Floorplan Created", "Floorplans Created",
        FloorplanIdPropertySetter(floorplanId)
    )

    override fun trackHyperlinkAdded(hyperlinkId: UUID, projectId: UUID) = trackCountedEvent(
        projectId,"Hyperlink Created", "Hyperlinks Created",
        HyperlinkParamSetter(hyperlinkId)
    )

    /**
     * eventName serves as both counter and event. All model details are handed to
     * ModelPayloadWriter, which runs as the setter on the executor thread.
     */
    override fun trackModelLoaded(
        projectId: UUID, eventName: String, modelId: UUID, gpu: String?,
        fileSizeInBytes: Long?, nodeCount: Int?, meshCount: Int?, isFullVersion: Boolean?
    ) = trackCountedEvent(
        projectId, eventName, eventName,
        ModelPayloadWriter(modelId, gpu, fileSizeInBytes, nodeCount, meshCount, isFullVersion)
    )

    override fun trackFloorplanClosed() {
        Lumber.debug("Triggers -> Switch to device camera")
        mixpanel.track("Switch_to_device_camera", JSONObject())
    }

    /**
     * Each task method below queues a callback object holding the task id, and that callback sends
     * the event. Some of these methods also increment a People counter synchronously first.
     */
    override fun trackTaskSelected(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Watchers click tracked")
        trackProjectEventAsync(projectId, TaskWatchersClickEvent(taskId, this))
    }

    override fun trackTaskFieldEdit(projectId: UUID, taskId: UUID, attributeName: String) = trackCountedEvent(
        projectId,"Tasks_Custom Attribute_added value", "Tasks_Custom Attribute_added value",
        TaskAttributePayloadWriter(taskId, attributeName)
    )

    override fun trackTaskAttributeChanged(projectId: UUID, taskId: UUID, attributeName: String) = trackCountedEvent(
        projectId,"Tasks_Custom Attribute_removed value", "Tasks_Custom Attribute_removed value",
        TaskAttributePayloadWriterC(taskId, attributeName)
    )

    override fun trackTaskAttributeEdit(projectId: UUID, taskId: UUID, attributeName: String) = trackCountedEvent(
        projectId,"Tasks_Custom Attribute_changed value", "Tasks_Custom Attribute_changed value",
        TaskAttributePayloadWriterB(taskId, attributeName)
    )

    /**
     * Plans_Duplicate Task is incremented before the callback is queued. trackTaskDue and
     * trackTaskPhotoAdded follow the same order.
     */
    override fun trackTaskView(projectId: UUID, taskId: UUID) {
        Lumber.debug("Plan View -> Duplicate Task tracked")
        incrementPeopleCounter("Plans_Duplicate Task")
        trackProjectEventAsync(projectId, PlanDuplicateTaskTracker(taskId, this))
    }

    override fun trackTaskCreated(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task opening tracked")
        trackProjectEventAsync(projectId, TaskViewedEvent(taskId, this))
    }

    override fun trackTaskDue(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task List -> Duplicate Task tracked")
        incrementPeopleCounter("Tasks_Duplicate Task")
        trackProjectEventAsync(projectId, TaskDuplicatedEvent(taskId, this))
    }

    override fun trackTaskStar(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Change Status to verify tracked")
        trackProjectEventAsync(projectId, TaskVerifiedStatusTracker(taskId, this))
    }

    override fun trackTaskCache(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Tags remove tracked")
        trackProjectEventAsync(projectId, TaskTagRemovedEvent(taskId, this))
    }

    override fun trackTaskMoved(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Manpower add tracked")
        trackProjectEventAsync(projectId, TaskManpowerAddedTracker(taskId, this))
    }

    override fun trackTaskNotes(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Tags add tracked")
        trackProjectEventAsync(projectId, TaskTagAddedEvent(taskId, this))
    }

    override fun trackTaskRestore(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Dates add tracked")
        trackProjectEventAsync(projectId, TaskDatesAddedTracker(taskId, this))
    }

    override fun trackTaskSnapshot(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Manpower remove tracked")
        trackProjectEventAsync(projectId, TaskManpowerRemovedTracker(taskId, this))
    }

    override fun trackTaskDelete(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Tags Create tracked")
        trackProjectEventAsync(projectId, TaskDetailsTagsCreateEvent(taskId, this))
    }

    override fun trackTaskEdited(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Start date change tracked")
        trackProjectEventAsync(projectId, TaskStartDateChangedEvent(taskId, this))
    }

    override fun trackTaskClose(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Change Status to open tracked")
        trackProjectEventAsync(projectId, TaskOpenStatusTracker(taskId, this))
    }

    override fun trackTaskOffline(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Change Status to track tracked")
        trackProjectEventAsync(projectId, TaskTrackedStatusTracker(taskId, this))
    }

    override fun trackTaskLoaded(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Manpower change tracked")
        trackProjectEventAsync(projectId, TaskManpowerChangedTracker(taskId, this))
    }

    override fun trackTaskAssigned(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Dates remove tracked")
        trackProjectEventAsync(projectId, TaskDatesRemovedTracker(taskId, this))
    }

    override fun trackTaskUnassigned(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Watchers Add/Remove tracked")
        trackProjectEventAsync(projectId, TaskWatcherAddOrRemoveEvent(taskId, this))
    }

    /**
     * The event is Task Created and the counter Tasks Created. Note that this method takes taskId
     * before projectId.
     */
    override fun trackTaskPlan(taskId: UUID, projectId: UUID) = trackCountedEvent(
        projectId,"Task Created", "Tasks Created",
        TaskIdPayloadWriter(taskId)
    )

    override fun trackTaskPhotoAdded(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Owner Assign tracked")
        incrementPeopleCounter("Tasks_Assigned")
        trackProjectEventAsync(projectId, TaskAssignedEvent(taskId, this))
    }

    override fun trackTaskPhotoRemoved(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> End date change tracked")
        trackProjectEventAsync(projectId, TaskEndDateChangedTracker(taskId, this))
    }

    override fun trackTaskOpened(projectId: UUID, taskId: UUID) {
        Lumber.debug("Task Details -> Tags click tracked")
        trackProjectEventAsync(projectId, TaskDetailsTagsClickEvent(taskId, this))
    }

    /**
     * PlanViewTracker adds plan_id and sends Plans_ViewPlan on the executor thread.
     */
    override fun trackPlanLinked(projectId: UUID, planId: UUID) {
        Lumber.debug("Plan opening tracked")
        trackProjectEventAsync(projectId, PlanViewTracker(planId, this))
    }

    override fun trackAttachmentProject(attachmentId: UUID, projectId: UUID) {
        trackProjectEventAsync(projectId, AttachmentCreatedTracker(attachmentId, this))
        Lumber.debug("attachment creation tracked")
    }

    /**
     * PhotoAttachmentTracker picks Attachment_Photo_New or Attachment_Photo_Existing from kind. It
     * runs on the executor after project_id and project_user_count are set.
     */
    override fun trackAttachmentOpened(
        projectId: UUID, attachmentId: UUID, attachmentLocation: MediaEntryPoint,
        kind: PhotoAttachmentKind, is360Photo: Boolean
    ) {
        Lumber.debug("Photo Attachment from ${attachmentLocation.label}")
        trackProjectEventAsync(
            projectId,
            PhotoAttachmentTracker(attachmentId, attachmentLocation, is360Photo, this, kind)
        )
    }

    override fun trackGeoMarkup(geoData: GeoData, newMarkup: Boolean) {
        Lumber.debug("Plan markup create or edit event tracked")
        val properties = geoData.properties
        // Synchronous and without project properties. Opacity treats alpha as 0 to 255 and keeps
        // two decimals: 128 gives 128/255*100 = 50.2, which rounds to 50 and becomes 0.5, and 255
        // gives 1.0. A null alpha sends 0.0, and a null rotation sends 0.
        mixpanel.track(
            "Plans_Markup_create_or_edit",
            GeneratorUtils.toJson(
                "markup_tool_name" to properties.style.name.lowercase(),
                "markup_name" to properties.symbolId,
                "markup_rotation" to (properties.rotation ?: 0f),
                "markup_color" to properties.color,
                "markup_opacity" to (((properties.alpha ?: 0) / 255f * 100f).roundToInt() / 100f),
                "markup_fill" to properties.fill,
                "markup_font_size" to properties.fontSize,
                "is_new_markup" to newMarkup
            )
        )
    }

    /**
     * Sends reset_task_filter with only the filter string.
     */
    override fun trackFilterApplied(filter: String) {
        mixpanel.track("reset_task_filter", buildProperties("filter" to filter))
    }

    /**
     * Sends category_filter_applied with only selected_count.
     */
    override fun trackSelectionCount(selectedCount: Int) = mixpanel.track(
        "category_filter_applied",
        buildProperties("selected_count" to selectedCount)
    )

    override fun trackModuleOpened(module: String) = mixpanel.track(
        "sidebar_category_selected",
        buildProperties("module" to module)
    )

    override fun trackModuleClosed(projectId: UUID) {
        Lumber.debug("Sidebar Files click tracked")
        trackProjectEventAsync(projectId) { mixpanel.track("SideBar_Files_click", it) }
    }

    /**
     * Increments 360 Photos Downloaded, then sends 360 Photo Downloaded synchronously.
     */
    override fun trackFormListOpened() {
        incrementPeopleCounter("360 Photos Downloaded")
        mixpanel.track("360 Photo Downloaded", JSONObject())
        Lumber.debug("360 photo download tracked")
    }

    override fun trackFormOpened(projectId: UUID) = trackCountedEvent(
        projectId,"Plan Compare",
        "Plan Compare", null
    )

    /**
     * Sends Task_existing_form_link_added. The next two methods send Task_new_form_link_added and
     * Task_form_link_removed with the same arguments.
     */
    override fun trackFormCreated(
        projectId: UUID, userId: Long, taskId: UUID, formId: UUID,
        formName: String?, formTemplateId: UUID,
        formTemplateName: String?, formCanEdit: String?
    ) = trackFormLinkEvent(
        projectId, userId, taskId, formId, formName, formTemplateId,
        formTemplateName, formCanEdit, "Task_existing_form_link_added"
    )

    override fun trackFormUpdated(
        projectId: UUID, userId: Long, taskId: UUID, formId: UUID,
        formName: String?, formTemplateId: UUID,
        formTemplateName: String?, formCanEdit: String?
    ) = trackFormLinkEvent(
        projectId, userId, taskId, formId, formName, formTemplateId,
        formTemplateName, formCanEdit, "Task_new_form_link_added"
    )

    override fun trackFormCopied(
        projectId: UUID, userId: Long, taskId: UUID, formId: UUID,
        formName: String?, formTemplateId: UUID,
        formTemplateName: String?, formCanEdit: String?
    ) = trackFormLinkEvent(
        projectId, userId, taskId, formId, formName, formTemplateId,
        formTemplateName, formCanEdit, "Task_form_link_removed"
    )

    override fun trackFormEdited(
        projectId: UUID, userId: Long, formId: UUID, descriptionUpdated: Boolean,
        statusUpdated: Boolean, dateUpdated: Boolean, dueDateChanged: DueDateEditStatus,
        assigneeUpdated: Boolean, sectionEditedByAssignee: Boolean,
        sectionEditedByOther: Boolean, formType: FormType
    ) {
        // All edit flags, the due date status and the form type go to DueDateEditedEvent. It runs
        // as onTrack after the role properties are set.
        trackFormEvent(
            "Form_Updated", projectId, userId,
            DueDateEditedEvent(
                formId, descriptionUpdated, statusUpdated, dateUpdated, assigneeUpdated,
                sectionEditedByAssignee, sectionEditedByOther, dueDateChanged, formType
            )
        )
    }

    override fun trackFormCreatedDetailed(
        isFormCreated: Boolean, formId: UUID, formName: String, projectId: UUID,
        creatorUserId: Long, assigneeUserId: Long, totalRowEnabled: Boolean,
        calcColCount: Int, userId: Long, formType: FormType
    ) {
        // isFormCreated true gives the counter Forms Created and the event Form Created. False
        // gives Forms Duplicated and Form Duplicated.
        val action = if (isFormCreated) "Created" else "Duplicated"
        incrementPeopleCounter("Forms $action")
        trackFormEvent(
            "Form $action", projectId, userId,
            FormPropertiesBuilder(
                formId, formName, calcColCount, creatorUserId, assigneeUserId,
                totalRowEnabled, formType
            )
        )
    }

    override fun trackProjectCreated(projectId: UUID) {
        Lumber.debug("Project list -> Long-pressing on a project tracked")
        // projectProperties is the same seeded object that the other async events receive as it.
        trackProjectEventAsync(projectId) { projectProperties ->
            mixpanel.track("long_press_project_list", projectProperties)
        }
    }

    /**
     * Bubbles Created is incremented synchronously, and BubbleCreatedEvent receives the bubble id
     * and kind as the callback.
     */
    override fun trackBubbleKind(bubbleId: UUID, projectId: UUID, kind: Bubble.Kind) {
        incrementPeopleCounter("Bubbles Created")
        trackProjectEventAsync(projectId, BubbleCreatedEvent(bubbleId, kind, this))
        Lumber.debug("bubble creation tracked")
    }

    override fun trackCacheClosed() {
        mixpanel.track("Login Attempted", JSONObject())
        Lumber.debug("login attempt tracked")
    }

    override fun trackCacheCleared() {
        Lumber.debug("Top Nav Projects button click tracked")
        mixpanel.track("TopNav_Projects_click", JSONObject())
    }

    /**
     * filterBy and filterValue are sent under exactly those keys.
     */
    override fun trackFilterChanged(filterBy: String, filterValue: String) {
        mixpanel.track(
            "time_filter_applied",
            buildProperties("filterBy" to filterBy, "filterValue" to filterValue)
        )
    }

    /**
     * tool_name is the Marker's string form, taken through the string template. The event is sent
     * synchronously without project properties.
     */
    override fun trackSheetToolSelected(projectId: UUID, sheetTool: Marker) {
        Lumber.debug("Plan toolbar click tracked")
        val properties = JSONObject()
        properties.put("tool_name", "$sheetTool")
        mixpanel.track("Plans_ToolBar_click", properties)
    }

    /**
     * Shares the Plans_ToolBar_click event with trackSheetToolSelected, with tool_name fixed to
     * symbol and the symbol id and category added.
     */
    override fun trackSymbolUsed(symbolId: UUID, symbolCategory: String) {
        Lumber.debug("Markup symbol click event tracked")
        mixpanel.track(
            "Plans_ToolBar_click",
            GeneratorUtils.toJson(
                "tool_name" to "symbol",
                "markup_name" to symbolId,
                "tool_submenu_name" to symbolCategory
            )
        )
    }

    /**
     * Checks the three QrCodeAction subtypes in order, and each is check smart-casts event to
     * reach source or entityType. An action of any other type sends and logs nothing.
     */
    override fun trackQrAction(event: QrCodeAction) {
        if (event is QrCodeAction.QrScannerSourceAction) {
            Lumber.debug("Triggers -> Launch mobile QR scanner from ${event.source.label}")
            val properties = JSONObject()
            properties.put("source", event.source.label)
            mixpanel.track("mobile_qr_scanner", properties)
        } else if (event is QrCodeAction.QrEntityTypeAction) {
            Lumber.debug("Triggers -> View mobile QR code of ${event.entityType.value}")
            val properties = JSONObject()
            properties.put("entity_type", event.entityType.value)
            mixpanel.track("view_mobile_qr_code", properties)
        } else if (event is QrCodeAction.QrExportEntityAction) {
            Lumber.debug("Triggers -> Download QR code as PDF for ${event.entityType.value}")
            val properties = JSONObject()
            properties.put("entity_type", event.entityType.value)
            mixpanel.track("qr_code_download", properties)
        }
    }

    /**
     * Photos_Photo_added is sent from the executor with project_id and project_user_count.
     */
    override fun trackPhotoOpened(projectId: UUID) {
        Lumber.debug("Add photo tracked")
        trackProjectEventAsync(projectId) {
            mixpanel.track("Photos_Photo_added", it)
        }
    }

    companion object {
        /**
         * This is the way to build a manager, since the constructor is private. Each call makes a
         * new instance, and each instance registers the super properties again in init.
         */
        fun create(
            appContext: AppContext,
            userDao: UserDao,
            projectUserDao: ProjectUserDao,
            executor: Executor
        ): AnalyticsManager = AnalyticsManager(appContext, userDao, projectUserDao, executor)
    }
}
