/*
 * Checks each queued project's server-side activity times against the locally stored last-sync
 * times and schedules a table sync for every table that changed. Callers queue a ProjectUpdateInfo
 * through enqueueUpdate into a relay. The pipeline built in init observes the relay on the
 * computation scheduler, passes items through a backpressure lifter, and flat-maps each one into
 * an UpdateOnSubscribe that runs on the API scheduler. That step emits SyncStarted and then one
 * UpdateResult, and errors are turned into a Failure result. UpdateSubscriber receives every
 * result on the main-thread scheduler and turns it into bus events, sync-status changes,
 * up-to-date notices and per-table sync requests.
 */
package app.sync2

import app.events.EventBus
import app.events.messages.ApiVersionError
import app.events.messages.SyncComplete
import app.events.messages.SyncIdle
import app.events.messages.SyncPaused
import app.network.ProjectUpdateInfo
import app.network.SyncStatusListener
import app.network.toNetworkCallListPriority as toNetworkPriority
import app.network.tryBackoff
import app.rx.BackpressureLifter
import app.rx.BackpressureRelaxingAction
import app.rx.CrashOnTerminateSubscriber
import app.rx.SubscriptionUtils
import app.status.StatusSource
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPoolConfig
import net.cydalio.app.networking.exceptions.NetworkException
import net.cydalio.app.networking.exceptions.PreconditionFailedException
import net.cydalio.app.networking.exceptions.ServerException
import net.cydalio.app.networking.exceptions.ServerUnavailableException
import net.cydalio.app.networking.exceptions.TooManyRequestsException
import net.cydalio.app.networking.exceptions.UnauthorizedUserException
import net.cydalio.app.networking.lib.NetworkSyncStatus
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.tables.TableName
import net.cydalio.logger.Lumber
import net.cydalio.models.LastSyncedAt
import sync.ProjectRemoteStore
import org.joda.time.DateTime
import rx.Observable
import rx.Subscriber
import rx.exceptions.Exceptions
import rx.functions.Func1
import java.util.LinkedList
import java.util.UUID

/**
 * Constructor arguments are not kept as properties; init hands them to the pipeline helpers, so
 * the pipeline is wired exactly once, when the instance is built.
 */
class ProjectUpdater(plugin: ProjectSyncPlugin,
                     rateLimitingPlugin: RateLimitStore,
                     lastSyncedAtDao: LastSyncedAtDao,
                     projectsApiDelegate: ProjectRemoteStore,
                     eventBus: EventBus,
                     fwSchedulers: RxSchedulers,
                     nwInfo: NetworkInformation,
                     syncer: SyncScheduler,
                     stateListener: SyncStatusListener,
                     upToDateListener: UpToDateListener
) {
    /**
     * Queue shared by enqueueUpdate, which feeds it, and applyRetryPolicy, which passes it to
     * tryBackoff; init subscribes to it once.
     */
    private val updateRelay = ApiCallRelay<ProjectUpdateInfo>(true)

    /**
     * Last stage of the pipeline, running on the main-thread scheduler. It maps each UpdateResult
     * to side effects and at most one status change, so a project whose update passed the
     * availability and rate-limit checks can produce two status updates: EXECUTING from
     * SyncStarted, then the final one.
     */
    private class UpdateSubscriber(private val syncer: SyncScheduler,
                                   private val upToDateListener: UpToDateListener,
                                   private val eventBus: EventBus,
                                   private val stateListener: SyncStatusListener
    ) : CrashOnTerminateSubscriber<UpdateResult>() {
        // Errors are only logged here; per-project errors have already been turned into Failure
        // results inside UpdateFlatMap.
        override fun onError(e: Throwable) {
            Lumber.error(e)
        }

        // A null state leaves the reported sync status unchanged. Every other branch yields a
        // ForProjectUpdater status carrying the project id, except Failure, whose result holds no
        // id and so reports null.
        override fun onNext(result: UpdateResult) {
            // RetryPending yields no status, so the EXECUTING status from its SyncStarted stays in
            // place. ProjectUnavailable also yields none, and it is produced before any
            // SyncStarted is emitted.
            val newState = when (result) {
                is UpdateResult.RetryPending,
                is UpdateResult.ProjectUnavailable -> null
                is UpdateResult.NetworkError -> {
                    // Each failure kind posts its own bus event: SyncIdle here, and
                    // ApiVersionError, SyncPaused and SyncComplete below; Unauthorized and Failure
                    // post nothing.
                    eventBus.post(SyncIdle)
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXPERIENCING_ISSUES, result.projectId)
                }
                is UpdateResult.PreconditionFailed -> {
                    // No status change follows, so listeners keep the EXECUTING state from
                    // SyncStarted, because PreconditionFailed only arises after SyncStarted has
                    // been emitted.
                    eventBus.post(ApiVersionError(result.projectId, result.errorString))
                    null
                }
                is UpdateResult.ServerError -> {
                    eventBus.post(SyncPaused)
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXPERIENCING_ISSUES, result.projectId)
                }
                is UpdateResult.RateLimited -> {
                    // Posts SyncComplete rather than a pause event, yet still reports issues. The
                    // result is emitted both when the store was already rate limited before the
                    // call and after a TooManyRequestsException.
                    eventBus.post(SyncComplete)
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXPERIENCING_ISSUES, result.projectId)
                }
                is UpdateResult.Failure -> {
                    // Rethrows errors that RxJava classes as fatal, so they escape instead of
                    // being reported as a status. The status carries no project because Failure
                    // keeps only the throwable.
                    Exceptions.throwIfFatal(result.throwable)
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXPERIENCING_ISSUES, null)
                }
                is UpdateResult.Unauthorized -> {
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXPERIENCING_ISSUES, result.projectId)
                }
                is UpdateResult.SyncStarted -> {
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXECUTING, result.projectId)
                }
                is UpdateResult.TablesReady -> {
                    // These listener and scheduling calls happen on the main-thread scheduler,
                    // after the remote call has finished on the API scheduler.
                    val updateInfo = result.projectUpdateInfo
                    val projectId = updateInfo.projectId
                    upToDateListener.onTablesUpToDate(projectId, result.upToDateTables)
                    // Tables are scheduled in syncTableNames order, each with the priority the
                    // update was queued with. An empty list schedules nothing yet still reports
                    // EXECUTED.
                    for (tableName in result.toBeUpdatedTables) {
                        syncer.syncTable(tableName, projectId, updateInfo.priority)
                    }
                    NetworkSyncStatus.ForProjectUpdater(NetworkSyncStatus.State.EXECUTED, projectId)
                }
            }
            newState?.let { stateListener.onSyncStatusChanged(it) }
        }
    }

    /**
     * Runs one project's update check synchronously on the thread chosen by subscribeOn. It emits
     * SyncStarted before the network work and one final result after it. An exception not caught
     * in call, such as IllegalArgumentException from the table mappings, skips the final emission
     * and leaves call, to be turned into Failure downstream.
     */
    private class UpdateOnSubscribe(private val plugin: ProjectSyncPlugin,
                                    private val rateLimitingPlugin: RateLimitStore,
                                    private val updater: ProjectUpdater,
                                    private val updateInfo: ProjectUpdateInfo,
                                    private val syncer: SyncScheduler,
                                    private val lastSyncedAtDao: LastSyncedAtDao,
                                    private val projectsApiDelegate: ProjectRemoteStore,
                                    private val nwInfo: NetworkInformation
    ) : Observable.OnSubscribe<UpdateResult> {

        override fun call(t: Subscriber<in UpdateResult>) {
            val projectId = updateInfo.projectId
            // The checks run in this order, so an unavailable project wins over rate limiting.
            // Neither of those two paths emits SyncStarted, touches the network or calls
            // releaseProject.
            val returnVal = when {
                !plugin.isProjectAvailable(projectId) -> UpdateResult.ProjectUnavailable(projectId)
                rateLimitingPlugin.isRateLimited() -> UpdateResult.RateLimited(projectId)
                else -> {
                    try {
                        // Emitted before the API work so the subscriber can show EXECUTING while
                        // getLastUpdatedTimes runs.
                        t.onNext(UpdateResult.SyncStarted(projectId))
                        buildSyncResult()
                    } catch (e: NetworkException) {
                        // A retry is only attempted while connected: && short-circuits, so when
                        // offline no backoff is registered and the result is NetworkError. If
                        // tryBackoff returns false, the result is NetworkError as well.
                        if (nwInfo.isConnected && updater.applyRetryPolicy(updateInfo, e)) {
                            UpdateResult.RetryPending(projectId)
                        } else UpdateResult.NetworkError(projectId)
                    } catch (e: PreconditionFailedException) {
                        UpdateResult.PreconditionFailed(updateInfo.projectId, e.errorString)
                    } catch (e: ServerException) {
                        UpdateResult.ServerError(projectId)
                    } catch (e: ServerUnavailableException) {
                        Lumber.error(e)
                        if (nwInfo.isConnected && updater.applyRetryPolicy(updateInfo, e)) {
                            UpdateResult.RetryPending(projectId)
                        } else UpdateResult.NetworkError(projectId)
                    } catch (e: TooManyRequestsException) {
                        Lumber.error(e)
                        // Stores the server's retry-after time. isRateLimited takes no project, so
                        // the next update for any project stops at the rate-limit check without
                        // contacting the server.
                        rateLimitingPlugin.setRateLimitTill(e.nextTryAfter)
                        UpdateResult.RateLimited(projectId)
                    } catch (e: UnauthorizedUserException) {
                        Lumber.error(e)
                        // Passes the token from the exception to startSync together with the
                        // scheduler; this run still ends as Unauthorized.
                        plugin.startSync(e.authToken, syncer)
                        UpdateResult.Unauthorized(projectId)
                    } finally {
                        // Runs on every exit from the try, including exceptions not caught above,
                        // so every update that passed the availability check releases its project.
                        plugin.releaseProject(projectId)
                    }
                }
            }
            // Emitted after the when, so caught failures and the table split share one path; the
            // final result always follows SyncStarted in the same stream.
            t.onNext(returnVal)
            // Completion is gated by SubscriptionUtils.shouldComplete. Completing ends this inner
            // stream, which triggers the doAfterTerminate action set up in UpdateFlatMap.
            if (SubscriptionUtils.shouldComplete(t)) {
                t.onCompleted()
            }
        }

        /**
         * Splits the endpoint list into tables to sync and tables already current. Each listed
         * endpoint lands in exactly one of the two lists.
         */
        private fun buildSyncResult(): UpdateResult.TablesReady {
            val projectId = updateInfo.projectId
            // One remote call yields activity times keyed by endpoint name; the network and server
            // exceptions caught in call are thrown from here.
            val activityMap = projectsApiDelegate.getLastUpdatedTimes(projectId)
            // Keyed by the LastSyncedAt table enum; if several rows share a table, associate keeps
            // the last one.
            val lsaMapFromDb = lastSyncedAtDao.findLastSyncedAtOfAllTablesIn(projectId).associate { it.table to it.lastSyncTime }
            val toBeUpdatedTables = LinkedList<TableName>()
            val upToDateTables = LinkedList<TableName>()
            // The loop walks the fixed list, not the server map, so endpoints the server reports
            // outside syncTableNames are ignored.
            for (endpointName in syncTableNames) {
                val tableName = tableNameFor(endpointName)
                if (isTableOutdated(endpointName, activityMap, lsaMapFromDb)) {
                    toBeUpdatedTables.add(tableName)
                    continue
                }
                upToDateTables.add(tableName)
            }
            return UpdateResult.TablesReady(toBeUpdatedTables, upToDateTables, updateInfo)
        }

        /**
         * Example: server activity at 12:00 and last sync at 11:00 gives true; a last sync at
         * 12:00 gives false because isBefore is strict; no server entry gives false whatever the
         * stored time.
         */
        private fun isTableOutdated(endpoint: String,
                                    activityMap: Map<String, DateTime>,
                                    lsaMapFromDb: Map<LastSyncedAt.Table, DateTime>
        ): Boolean {
            // With no server time there is nothing to compare, so the table counts as up to date.
            // lastSyncedTableFor is only reached for endpoints the server reported.
            val activityTime = activityMap[endpoint] ?: return false
            // A table that was never synced counts as synced at the epoch.
            val lastUpdated = lsaMapFromDb[lastSyncedTableFor(endpoint)] ?: epoch
            // Any activity time after the epoch beats the default, so a never-synced table with
            // server activity is always outdated.
            return lastUpdated.isBefore(activityTime)
        }

    }

    /**
     * Builds one per-project observable for the outer flatMap; the same instance serves every
     * queued item.
     */
    private class UpdateFlatMap(private val plugin: ProjectSyncPlugin,
                                private val rateLimitingPlugin: RateLimitStore,
                                private val projectUpdater: ProjectUpdater,
                                private val lastSyncedAtDao: LastSyncedAtDao,
                                private val projectsApiDelegate: ProjectRemoteStore,
                                private val nwInfo: NetworkInformation,
                                private val fwSchedulers: RxSchedulers,
                                private val syncer: SyncScheduler,
                                private val backpressureRelaxingAction: BackpressureRelaxingAction)
        : Func1<ProjectUpdateInfo, Observable<UpdateResult>> {

        /**
         * Each call gets a fresh UpdateOnSubscribe. subscribeOn moves the blocking API work off
         * the computation scheduler, and doAfterTerminate runs the backpressure action once the
         * item ends, whether it completes or fails. onErrorResumeNext ends a failing inner stream
         * with a Failure result instead of failing the outer flatMap.
         */
        override fun call(projectUpdateInfo: ProjectUpdateInfo): Observable<UpdateResult> {
            return Observable.unsafeCreate(
                    UpdateOnSubscribe(plugin, rateLimitingPlugin, projectUpdater,
                            projectUpdateInfo, syncer, lastSyncedAtDao, projectsApiDelegate, nwInfo))
                    .subscribeOn(fwSchedulers.apiScheduler())
                    .doAfterTerminate(backpressureRelaxingAction)
                    .onErrorResumeNext(UpdateFlatMap.ErrorToResultMapper)
        }

        /**
         * Turns an inner-stream error into a one-item stream: the error is logged, emitted as
         * Failure, then completed, so later projects still flow through the pipeline.
         */
        private object ErrorToResultMapper : (Throwable) -> Observable<out UpdateResult> {
            override fun invoke(error: Throwable): Observable<out UpdateResult> {
                Lumber.error(error)
                return Observable.unsafeCreate { t -> emitError(error, t) }
            }

            private fun emitError(error: Throwable, t: Subscriber<in UpdateResult>) {
                t.onNext(UpdateResult.Failure(error))
                t.onCompleted()
            }
        }

    }

    /**
     * Every result the pipeline can carry. UpdateSubscriber uses its when as an expression with no
     * else branch, so a new subclass needs a case there to compile.
     */
    private sealed class UpdateResult {
        class RetryPending(private val projectId: UUID) : UpdateResult()
        class NetworkError(val projectId: UUID) : UpdateResult()
        class ProjectUnavailable(private val projectId: UUID) : UpdateResult()
        class PreconditionFailed(val projectId: UUID?, val errorString: String?) : UpdateResult()
        class ServerError(val projectId: UUID) : UpdateResult()
        class RateLimited(val projectId: UUID) : UpdateResult()
        class Unauthorized(val projectId: UUID) : UpdateResult()
        class Failure(val throwable: Throwable) : UpdateResult()
        class TablesReady(val toBeUpdatedTables: List<TableName>,
                          val upToDateTables: List<TableName>,
                          val projectUpdateInfo: ProjectUpdateInfo
        ) : UpdateResult()

        class SyncStarted(val projectId: UUID) : UpdateResult()
    }

    /**
     * isProjectAvailable gates each update, and releaseProject is called once for every update
     * that passed that gate.
     */
    interface ProjectSyncPlugin {
        fun startSync(authToken: String?, syncer: SyncScheduler)
        fun releaseProject(projectId: UUID)
        fun isProjectAvailable(projectId: UUID): Boolean
    }

    /**
     * Called on the main-thread scheduler with the tables found current, before the outdated
     * tables of the same project are scheduled.
     */
    interface UpToDateListener {
        fun onTablesUpToDate(projectId: UUID, tables: Collection<TableName>)
    }

    /**
     * Only queues the request; the work runs later on the pipeline's schedulers, with the item's
     * priority mapped to a network priority for the relay.
     */
    fun enqueueUpdate(projectUpdateInfo: ProjectUpdateInfo) {
        updateRelay.enqueue(projectUpdateInfo, projectUpdateInfo.priority.toNetworkPriority())
    }

    /**
     * Called from UpdateOnSubscribe on the API scheduler. It passes the exception's status code
     * and readiness to tryBackoff and returns its verdict; true makes the caller report
     * RetryPending.
     */
    private fun applyRetryPolicy(projectUpdateInfo: ProjectUpdateInfo,
                                 exception: StatusSource): Boolean {
        return updateRelay.tryBackoff(projectUpdateInfo, projectUpdateInfo.priority, exception.statusCode, exception.isReady)
    }

    companion object {
        /**
         * Shared constant, so isTableOutdated does not build a new DateTime for each table.
         */
        private val epoch = DateTime(0L)

        /**
         * Every name here must have a case in both lastSyncedTableFor and tableNameFor. The
         * list order sets the order in which tables are scheduled.
         */
        private val syncTableNames: List<String> = LinkedList<String>().apply {
            // buildSyncResult appends to its lists while walking this list, so both lists keep
            // this order; if only users and tasks are outdated, tasks is scheduled before users.
            add("statuses")
            add("tasks")
            add("task_types")
            add("task_type_attributes")
            add("task_attributes")
            add("users")
            add("teams")
            add("folders")
            add("sheets")
            add("floorplans")
            add("sheet_uploads")
            add("task_check_items")
            add("automatic_hyperlinks")
            add("external_qr_code_links")
            add("hyperlinks")
            add("locations")
            add("multi_hyperlinks")
            add("attachments")
            add("attachments_multi_hyperlinks")
            add("attachments_multi_hyperlink_markups")
            add("bubbles")
            add("building_information_models")
            add("building_information_model_versions")
            add("task_relations")
            add("template_checklists")
            add("template_check_items")
            add("entity_tags")
            add("entity_taggings")
            add("report_templates")
            add("forms")
            add("data_types")
            add("data_type_values")
            add("form_sections")
            add("form_section_records")
            add("form_section_record_inputs")
            add("form_section_record_input_values")
            add("form_section_record_input_value_markups")
            add("form_section_record_values")
            add("fillable_pdf_form_attachments")
            add("form_templates")
            add("form_template_form_statuses")
            add("form_template_sections")
            add("form_template_section_records")
            add("form_template_section_record_inputs")
            add("fillable_pdf_form_template_attachments")
            add("signatures")
            add("tasks_forms")
            add("weather_conditions")
            add("tasks_users")
            add("rfis")
            add("rfi_attachments")
            add("rfi_attachment_markups")
            add("bubble_markups")
            add("markups")
            add("markup_symbols")
            add("markup_symbol_categories")
            add("markup_symbol_category_symbols")
            add("pm_groups")
            add("rfi_relations")
            add("rfi_tasks")
            add("rfi_plans")
            add("rfi_watchers")
            add("spec_sections")
            add("submittals")
            add("selranex_actions")
            add("selranex_attachments")
            add("selranex_watchers")
        }

        /**
         * Maps an endpoint name to the key of its last-sync row. An unknown name throws, and in
         * buildSyncResult that ends the update as Failure through ErrorToResultMapper.
         */
        private fun lastSyncedTableFor(endpoint: String): LastSyncedAt.Table = when (endpoint) {
            "statuses" -> LastSyncedAt.Table.STATUSES
            "tasks" -> LastSyncedAt.Table.TASKS
            "task_types" -> LastSyncedAt.Table.TASK_TYPES
            "task_type_attributes" -> LastSyncedAt.Table.TASK_TYPE_ATTRIBUTES
            "task_attributes" -> LastSyncedAt.Table.TASK_ATTRIBUTES
            "users" -> LastSyncedAt.Table.USERS
            "teams" -> LastSyncedAt.Table.TEAMS
            "folders" -> LastSyncedAt.Table.FOLDERS
            "sheets" -> LastSyncedAt.Table.SHEETS
            "floorplans" -> LastSyncedAt.Table.FLOORPLANS
            "sheet_uploads" -> LastSyncedAt.Table.SHEET_UPLOADS
            "task_check_items" -> LastSyncedAt.Table.TASK_CHECK_ITEMS
            "automatic_hyperlinks" -> LastSyncedAt.Table.AUTOMATIC_HYPERLINKS
            "external_qr_code_links" -> LastSyncedAt.Table.HILTI_QR_CODES
            "hyperlinks" -> LastSyncedAt.Table.HYPERLINKS
            "locations" -> LastSyncedAt.Table.LOCATIONS
            "multi_hyperlinks" -> LastSyncedAt.Table.MULTI_HYPERLINKS
            "attachments" -> LastSyncedAt.Table.ATTACHMENTS
            "attachments_multi_hyperlinks" -> LastSyncedAt.Table.ATTACHMENTS_MULTI_HYPERLINKS
            "attachments_multi_hyperlink_markups" -> LastSyncedAt.Table.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            "bubbles" -> LastSyncedAt.Table.BUBBLES
            "building_information_models" -> LastSyncedAt.Table.BIMS
            "building_information_model_versions" -> LastSyncedAt.Table.BIM_VERSIONS
            "task_relations" -> LastSyncedAt.Table.TASK_RELATIONS
            "template_checklists" -> LastSyncedAt.Table.TEMPLATE_CHECKLISTS
            "template_check_items" -> LastSyncedAt.Table.TEMPLATE_CHECK_ITEMS
            "entity_tags" -> LastSyncedAt.Table.ENTITY_TAGS
            "entity_taggings" -> LastSyncedAt.Table.ENTITY_TAGGINGS
            "report_templates" -> LastSyncedAt.Table.REPORT_TEMPLATES
            "forms" -> LastSyncedAt.Table.FORMS
            "data_types" -> LastSyncedAt.Table.FORM_DATA_TYPES
            "data_type_values" -> LastSyncedAt.Table.FORM_DATA_TYPE_VALUES
            "form_sections" -> LastSyncedAt.Table.FORM_SECTIONS
            "form_section_records" -> LastSyncedAt.Table.FORM_SECTION_RECORDS
            "form_section_record_inputs" -> LastSyncedAt.Table.FORM_SECTION_RECORD_INPUTS
            "form_section_record_input_values" -> LastSyncedAt.Table.FORM_SECTION_RECORD_INPUT_VALUES
            "form_section_record_input_value_markups" -> LastSyncedAt.Table.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            "form_section_record_values" -> LastSyncedAt.Table.FORM_SECTION_RECORD_VALUES
            "fillable_pdf_form_attachments" -> LastSyncedAt.Table.FILLABLE_PDF_FORM_ATTACHMENTS
            "form_templates" -> LastSyncedAt.Table.FORM_TEMPLATES
            "form_template_form_statuses" -> LastSyncedAt.Table.FORM_TEMPLATE_FORM_STATUSES
            "form_template_sections" -> LastSyncedAt.Table.FORM_TEMPLATE_SECTIONS
            "form_template_section_records" -> LastSyncedAt.Table.FORM_TEMPLATE_SECTION_RECORDS
            "form_template_section_record_inputs" -> LastSyncedAt.Table.FORM_TEMPLATE_SECTION_RECORD_INPUTS
            "fillable_pdf_form_template_attachments" -> LastSyncedAt.Table.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS
            "signatures" -> LastSyncedAt.Table.SIGNATURES
            "tasks_forms" -> LastSyncedAt.Table.TASKS_FORMS
            "weather_conditions" -> LastSyncedAt.Table.WEATHER_CONDITIONS
            "tasks_users" -> LastSyncedAt.Table.TASK_USERS
            "rfis" -> LastSyncedAt.Table.RFIS
            "rfi_attachments" -> LastSyncedAt.Table.RFI_ATTACHMENTS
            "rfi_attachment_markups" -> LastSyncedAt.Table.RFI_ATTACHMENT_MARKUPS
            "bubble_markups" -> LastSyncedAt.Table.BUBBLE_MARKUPS
            "markups" -> LastSyncedAt.Table.MARKUPS
            "markup_symbols" -> LastSyncedAt.Table.MARKUP_SYMBOLS
            "markup_symbol_categories" -> LastSyncedAt.Table.MARKUP_SYMBOL_CATEGORIES
            "markup_symbol_category_symbols" -> LastSyncedAt.Table.MARKUP_SYMBOL_CATEGORY_SYMBOLS
            "pm_groups" -> LastSyncedAt.Table.PM_GROUPS
            "rfi_relations" -> LastSyncedAt.Table.RFI_RELATIONS
            "rfi_tasks" -> LastSyncedAt.Table.RFI_TASKS
            "rfi_plans" -> LastSyncedAt.Table.RFI_PLANS
            "rfi_watchers" -> LastSyncedAt.Table.RFI_WATCHERS
            "spec_sections" -> LastSyncedAt.Table.SPEC_SECTIONS
            "submittals" -> LastSyncedAt.Table.SUBMITTALS
            "selranex_actions" -> LastSyncedAt.Table.SELRANEX_ACTIONS
            "selranex_attachments" -> LastSyncedAt.Table.SELRANEX_ATTACHMENTS
            "selranex_watchers" -> LastSyncedAt.Table.SELRANEX_WATCHERS

            else -> throw IllegalArgumentException("Unrecognized endpoint: $endpoint")
        }

        /**
         * Maps an endpoint name to the local table enum given to the listener and the scheduler.
         * buildSyncResult calls it for every listed endpoint, so a name missing here fails every
         * update that reaches the table split.
         */
        private fun tableNameFor(endpoint: String): TableName = when (endpoint) {
            "statuses" -> TableName.STATUSES
            "tasks" -> TableName.TASKS
            "task_types" -> TableName.TASK_TYPES
            "task_type_attributes" -> TableName.TASK_TYPE_ATTRIBUTES
            "task_attributes" -> TableName.TASK_ATTRIBUTES
            "users" -> TableName.USERS
            "teams" -> TableName.TEAMS
            "folders" -> TableName.FOLDERS
            "sheets" -> TableName.SHEETS
            "floorplans" -> TableName.FLOORPLANS
            "sheet_uploads" -> TableName.SHEET_UPLOADS
            "task_check_items" -> TableName.TASK_CHECK_ITEMS
            "automatic_hyperlinks" -> TableName.AUTOMATIC_HYPERLINKS
            "external_qr_code_links" -> TableName.HILTI_QR_CODES
            "hyperlinks" -> TableName.HYPERLINKS
            "locations" -> TableName.LOCATIONS
            "multi_hyperlinks" -> TableName.MULTI_HYPERLINKS
            "attachments" -> TableName.ATTACHMENTS
            "attachments_multi_hyperlinks" -> TableName.ATTACHMENTS_MULTI_HYPERLINKS
            "attachments_multi_hyperlink_markups" -> TableName.ATTACHMENTS_MULTI_HYPERLINKS_MARKUPS
            "bubbles" -> TableName.BUBBLES
            "building_information_models" -> TableName.BIMS
            "building_information_model_versions" -> TableName.BIM_VERSIONS
            "task_relations" -> TableName.TASK_RELATIONS
            "template_checklists" -> TableName.TEMPLATE_CHECKLISTS
            "template_check_items" -> TableName.TEMPLATE_CHECK_ITEMS
            "entity_tags" -> TableName.ENTITY_TAGS
            "entity_taggings" -> TableName.ENTITY_TAGGINGS
            "report_templates" -> TableName.REPORT_TEMPLATES
            "forms" -> TableName.FORMS
            "data_types" -> TableName.FORM_DATA_TYPES
            "data_type_values" -> TableName.FORM_DATA_TYPE_VALUES
            "form_sections" -> TableName.FORM_SECTIONS
            "form_section_records" -> TableName.FORM_SECTION_RECORDS
            "form_section_record_inputs" -> TableName.FORM_SECTION_RECORD_INPUTS
            "form_section_record_input_values" -> TableName.FORM_SECTION_RECORD_INPUT_VALUES
            "form_section_record_input_value_markups" -> TableName.FORM_SECTION_RECORD_INPUT_VALUE_MARKUPS
            "form_section_record_values" -> TableName.FORM_SECTION_RECORD_VALUES
            "fillable_pdf_form_attachments" -> TableName.FILLABLE_PDF_FORM_ATTACHMENTS
            "form_templates" -> TableName.FORM_TEMPLATES
            "form_template_form_statuses" -> TableName.FORM_TEMPLATE_FORM_STATUSES
            "form_template_sections" -> TableName.FORM_TEMPLATE_SECTIONS
            "form_template_section_records" -> TableName.FORM_TEMPLATE_SECTION_RECORDS
            "form_template_section_record_inputs" -> TableName.FORM_TEMPLATE_SECTION_RECORD_INPUTS
            "fillable_pdf_form_template_attachments" -> TableName.FILLABLE_PDF_FORM_TEMPLATE_ATTACHMENTS
            "signatures" -> TableName.SIGNATURES
            "tasks_forms" -> TableName.TASKS_FORMS
            "weather_conditions" -> TableName.WEATHER_CONDITIONS
            "tasks_users" -> TableName.TASK_USERS
            "rfis" -> TableName.RFIS
            "rfi_attachments" -> TableName.RFI_ATTACHMENTS
            "rfi_attachment_markups" -> TableName.RFI_ATTACHMENT_MARKUPS
            "bubble_markups" -> TableName.BUBBLE_MARKUPS
            "markups" -> TableName.MARKUPS
            "markup_symbols" -> TableName.MARKUP_SYMBOLS
            "markup_symbol_categories" -> TableName.MARKUP_SYMBOL_CATEGORIES
            "markup_symbol_category_symbols" -> TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS
            "pm_groups" -> TableName.PM_GROUPS
            "rfi_relations" -> TableName.RFI_RELATIONS
            "rfi_tasks" -> TableName.RFI_TASKS
            "rfi_plans" -> TableName.RFI_PLANS
            "rfi_watchers" -> TableName.RFI_WATCHERS
            "spec_sections" -> TableName.SPEC_SECTIONS
            "submittals" -> TableName.SUBMITTALS
            "selranex_actions" -> TableName.SELRANEX_ACTIONS
            "selranex_attachments" -> TableName.SELRANEX_ATTACHMENTS
            "selranex_watchers" -> TableName.SELRANEX_WATCHERS

            else -> throw IllegalArgumentException("Unrecognized endpoint: $endpoint")
        }

    }

    /**
     * Runs after the updateRelay initializer, which it needs; it wires the pipeline and subscribes
     * at once. this is handed to UpdateFlatMap so that retries can reach applyRetryPolicy.
     */
    init {
        // The lifter and the relaxing action share one lifter instance, so the action run after
        // each project's update acts on the same lifter that sits in front of flatMap;
        // processorCount is passed to its constructor.
        val backpressureLifter = BackpressureLifter<ProjectUpdateInfo>(ThreadPoolConfig.processorCount)
        val backpressureAction = BackpressureRelaxingAction(backpressureLifter)
        val updateFlatMap = UpdateFlatMap(plugin, rateLimitingPlugin, this, lastSyncedAtDao, projectsApiDelegate, nwInfo, fwSchedulers, syncer, backpressureAction)
        val updateSubscriber = UpdateSubscriber(syncer, upToDateListener, eventBus, stateListener)

        // Order matters: items leave the relay on the computation scheduler and pass the lifter
        // before flatMap starts their API work. Results switch to the main-thread scheduler only
        // after flatMap, so UpdateSubscriber never runs on the API scheduler.
        updateRelay.observe(fwSchedulers.computationScheduler())
                .lift(backpressureLifter)
                .flatMap(updateFlatMap)
                .observeOn(fwSchedulers.mainThreadScheduler())
                .subscribe(updateSubscriber)
    }

}
