/*
 * Turns a form into a notification by building, at construction, a ProjectNotifier delegate that
 * is given the form, a new FormNotification record, the form channel and this object as presenter.
 * The presenter methods add what is form-specific: a title from the template name, sequence number
 * and project name, a content intent that opens the form behind the splash screen, and a dismiss
 * broadcast. They also decide who is notified and whether the form is already the tracked entity,
 * while cancel simply forwards to the delegate.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import app.config.AppConfigManager
import app.forms.factory.AccessibilityCheckerFactory
import app.navigation.ProjectStackBuilder
import app.sync.SyncCallbacks
import app.sync2.SyncScheduler
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DealtEntityTracker
import net.cydalio.app.lib.TimeSource
import net.cydalio.app.ui.activities.unauthenticated.SplashScreenActivity
import net.cydalio.app.ui.lib.Group
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Form
import net.cydalio.models.FormNotification
import net.cydalio.models.Project
import org.joda.time.DateTime
import java.util.UUID

internal class FormNotifier(
    private val appContext: AppContext,
    private val appConfigManager: AppConfigManager,
    projectId: UUID,
    form: Form,
    message: String,
    userId: Long,
    private val curator: SyncCallbacks,
    private val daosProvider: DaosProvider,
    private val viewMonitor: DealtEntityTracker,
    private val clock: TimeSource,
    syncer: SyncScheduler
) : Executable,
    ProjectNotifier.Presenter<Form> {
    /**
     * Must stay above delegate: property initializers run in declaration order, so if declared
     * later it would still be null when the FormNotification record and the delegate read it.
     */
    private val formProjectIdSelector: (Form) -> UUID = { it.id }
    private val delegate = ProjectNotifier(
        appContext,
        projectId,
        form,
        message,
        form.name,
        FormNotification(UUID.randomUUID(), projectId, form.id, formProjectIdSelector(form), message, DateTime.now()),
        "form_channel_id",
        emptyList(),
        userId,
        daosProvider.projectDao,
        daosProvider.syncableProjectDao,
        daosProvider.formNotificationDao,
        formProjectIdSelector,
        syncer,
        this
    )

    /**
     * Returns null when no template is found for the form or the template has no name, and
     * createContentIntent then returns null too. Otherwise the form route, built with the redesign
     * flag and a forms-group project stack, is wrapped by
     * SplashScreenActivity.createIntentWithStack as the task stack's only intent.
     */
    private fun buildContentStack(project: Project, form: Form): TaskStackBuilder? {
        return daosProvider.formTemplateDao.findById(form.formTemplateId)?.name?.let { name ->
            val context = appContext.appContext
            val redesignEnabled = appConfigManager.isFormsRedesignEnabled()
            AccessibilityCheckerFactory.createFormRoute(
                redesignEnabled,
                form,
                name,
                project.id,
                ProjectStackBuilder(project.id, project.name, Group.FORMS, false)
            ).let { builder ->
                TaskStackBuilder.create(context)
                    .addNextIntent(
                        SplashScreenActivity.createIntentWithStack(context, builder)
                    )
            }
        }
    }

    override fun cancel() {
        delegate.cancel()
    }

    /**
     * Uses the form's own name when the template lookup yields no name, and an empty string for a
     * missing sequence number. That inner result and the project name then fill the two slots of
     * the pipe-separated string resource.
     */
    override fun buildContentTitle(projectName: String, entity: Form): CharSequence {
        val formName = entity.name
        return String.format(
            appContext.getText(net.cydalio.app.R.string.fw_two_strings_separated_by_pipe),
            String.format(
                appContext.getText(net.cydalio.app.R.string.fw_form_template_name_with_sequence_number),
                daosProvider.formTemplateDao.findById(entity.formTemplateId)?.name ?: formName,
                entity.sequenceNumber ?: ""
            ),
            projectName
        )
    }

    /**
     * The request code is the form id's hash, so with FLAG_CANCEL_CURRENT a later notification for
     * the same form replaces the earlier pending intent.
     */
    @SuppressLint("InlinedApi")
    override fun createContentIntent(project: Project, entity: Form) =
        buildContentStack(project, entity)?.getPendingIntent(
            entity.id.hashCode(),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

    /**
     * The broadcast carries the form id as a string, and its request code is the clock's
     * milliseconds truncated to Int.
     */
    @SuppressLint("InlinedApi")
    override fun createDeleteIntent(
        project: Project,
        entity: Form
    ) =
        with(appContext.appContext) {
            val dismissIntentPayload = Intent("net.cydalio.FORM_NOTIFICATION_DISMISSED").also { intent ->
                intent.putExtra("net.cydalio.NOTIFICATION_DISMISSED_ID", entity.id.toString())
            }
            PendingIntent.getBroadcast(this, clock.currentMillis().toInt(), dismissIntentPayload, PendingIntent.FLAG_IMMUTABLE)
        }

    override fun shouldNotify(currentUserId: Long, entity: Form): Boolean =
        entity.ownerUserId == currentUserId || entity.creatorUserId == currentUserId || entity.lastEditorUserId == currentUserId

    /**
     * True only when the tracker's current entity is a form with this same id.
     */
    override fun isDuplicate(entity: Form): Boolean {
        val currentEntity = viewMonitor.currentEntity
        return currentEntity is DealtEntityTracker.DealtEntity.Form && currentEntity.id == entity.id
    }

    override fun markNotified(entity: Form) {
        curator.onFormSynced(entity)
    }
}
