/*
 * Maps each NotificationKind to an Executable notifier. Task and form kinds carry their entity as
 * JSON, which Moshi parses into TaskWithUserIds or Form before it is handed to TaskNotifier or
 * FormNotifier. When parsing rejects the data, a plain ProjectNotification with an empty title and
 * the kind's text is returned instead. Two further factory methods wrap a report template name or
 * a report template notification DAO in their own notifiers.
 */
package app.notification

import app.config.AppConfigManager
import app.sync.SyncCallbacks
import app.sync2.SyncScheduler
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import net.cydalio.app.exceptions.DataConversionException
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ReportTemplateNotificationDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Form
import java.util.UUID

object NotificationBuilderImpl : NotifierBuilder {

    /**
     * Fallback notifier for payloads that cannot be parsed; its title is left empty.
     */
    private fun createBasicNotifier(
        appContext: AppContext,
        projectId: UUID,
        message: String,
        clock: TimeSource,
        userId: Long,
        daosProvider: DaosProvider
    ) =
        ProjectNotification(
            appContext,
            projectId,
            "",
            message,
            userId,
            clock,
            daosProvider
        )

    // Returns null when the JSON does not match the model; throws when it parses to null.
    @Throws(DataConversionException::class)
    private inline fun <reified T : Any> deserializeNotificationData(moshi: Moshi, json: String): T? =
        try {
            // Only JsonDataException is caught; any other exception thrown by fromJson propagates
            // out of build.
            moshi.adapter(T::class.java).fromJson(json)
                ?: throw DataConversionException("NotifierBuilderObject#deserializeNotificationData#${T::class.simpleName}")
        } catch (e: JsonDataException) {
            Lumber.e(e, "JsonDataException. Class: ${T::class.simpleName}. Parameter was: $json")
            null
        }

    @Throws(DataConversionException::class)
    override fun build(
        notificationData: NotifierBuilder.NotificationKind,
        appContext: AppContext,
        appConfigManager: AppConfigManager,
        curator: SyncCallbacks,
        daosProvider: DaosProvider,
        moshi: Moshi,
        syncer: SyncScheduler,
        clock: TimeSource,
        entityHandlingViewMonitor: DealtEntityTracker,
        userId: Long
    ): Executable {
        // Built before the when for every kind, though only the task and form branches can fall
        // back to it.
        val basicNotifier = createBasicNotifier(
            appContext = appContext,
            projectId = notificationData.projectId,
            message = notificationData.text,
            clock = notificationData.clock,
            userId = userId,
            daosProvider = daosProvider
        )

        // Exhaustive over the sealed NotificationKind, so adding a kind forces a new branch here.
        // Example: a FormNotification2 whose formInfo holds a number where a Form property expects
        // a string makes Moshi throw JsonDataException. The helper logs it and returns null, and
        // the elvis then yields basicNotifier, showing the message under an empty title.
        return when (notificationData) {
            is NotifierBuilder.NotificationKind.ProjectNotification -> {
                // Project kinds need no parsing and use the kind's own title.
                ProjectNotification(
                    appContext,
                    notificationData.projectId,
                    notificationData.title,
                    notificationData.text,
                    userId,
                    notificationData.clock,
                    daosProvider
                )
            }
            is NotifierBuilder.NotificationKind.TaskNotification2 -> {
                deserializeNotificationData<TaskWithUserIds>(moshi, notificationData.taskWithUserIdsJsonString)?.let {
                    TaskNotifier(
                        appContext,
                        notificationData.projectId,
                        it,
                        notificationData.message,
                        userId,
                        curator,
                        daosProvider,
                        entityHandlingViewMonitor,
                        clock,
                        syncer
                    )
                } ?: basicNotifier
            }
            is NotifierBuilder.NotificationKind.FormNotification2 -> {
                deserializeNotificationData<Form>(moshi, notificationData.formInfo)?.let {
                    FormNotifier(
                        appContext,
                        appConfigManager,
                        notificationData.projectId,
                        it,
                        notificationData.message,
                        userId,
                        curator,
                        daosProvider,
                        entityHandlingViewMonitor,
                        clock,
                        syncer
                    )
                } ?: basicNotifier
            }
        }
    }

    /**
     * Not reached from build; callers use this directly with just a report template name.
     */
    fun createReportTemplateNotifier(
        appContext: AppContext,
        reportTemplateName: String
    ): Executable {
        return ReportFailureNotification(appContext, reportTemplateName)
    }

    fun createDaoNotifier(appContext: AppContext, dao: ReportTemplateNotificationDao): Executable {
        return SummaryRefresher(appContext, dao)
    }
}
