/*
 * Declares how a NotificationKind plus the app's services becomes an Executable notifier.
 * NotificationKind is sealed, so build can match its three cases exhaustively. Each case exposes a
 * projectId, a clock and a text, where text reads the task or form message or the project body.
 */
package app.notification

import app.config.AppConfigManager
import app.sync.SyncCallbacks
import app.sync2.SyncScheduler
import com.squareup.moshi.Moshi
import net.cydalio.app.exceptions.DataConversionException
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.TimeSource
import net.cydalio.db.daos.DaosProvider
import java.util.UUID

interface NotifierBuilder {
    /**
     * The shown implementation throws DataConversionException when an entity payload parses to
     * null.
     */
    @Throws(DataConversionException::class)
    fun build(
        notificationData: NotificationKind,
        appContext: AppContext,
        appConfigManager: AppConfigManager,
        curator: SyncCallbacks,
        daosProvider: DaosProvider,
        moshi: Moshi,
        syncer: SyncScheduler,
        clock: TimeSource,
        entityHandlingViewMonitor: DealtEntityTracker,
        userId: Long
    ): Executable

    sealed interface NotificationKind {
        val projectId: UUID
        val clock: TimeSource
        val text: String
        /**
         * Holds the task as a raw JSON string, which build parses into TaskWithUserIds.
         */
        data class TaskNotification2(
            override val projectId: UUID,
            val message: String,
            override val clock: TimeSource,
            val taskWithUserIdsJsonString: String
        ) : NotificationKind {
            override val text: String
                get() = message

            override fun toString() =
                "ForTask(projectId=$projectId, message=$message, clock=$clock, taskWithUserIdsJsonString=$taskWithUserIdsJsonString)"
        }

        /**
         * formInfo is the form as raw JSON, which build parses into a Form.
         */
        data class FormNotification2(
            override val projectId: UUID,
            val message: String,
            override val clock: TimeSource,
            val formInfo: String,
        ) : NotificationKind {
            override val text: String
                get() = message

            override fun toString() =
                "ForForm(projectId=$projectId, message=$message, clock=$clock, formInfo=$formInfo)"
        }

        /**
         * body is private, so outside code reads it only through text, while build passes title as
         * is to ProjectNotification.
         */
        data class ProjectNotification(
            override val projectId: UUID,
            val title: String,
            private val body: String,
            override val clock: TimeSource
        ) : NotificationKind {
            override val text: String
                get() = body

            override fun toString() =
                "ForProject(projectId=$projectId, title=$title, body=$body, clock=$clock)"
        }
    }
}
