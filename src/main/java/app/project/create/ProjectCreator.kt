/*
 * Creates a project in two stages and reports progress through a weakly held callback. The API
 * stage runs on the API scheduler and yields a ProjectCreationResult. flatMap then runs a
 * persister on the DB scheduler that stores that result with user info. The final outcome is
 * observed on the main thread. CreationResultSubscriber turns both successes and errors into one
 * result and maps each failure reason to a callback call.
 */
package app.project.create

import app.events.EventBus
import app.sync.ProjectCreator as NewProjectPersisterFactory
import app.sync2.ProjectCreatorFactory
import api.ProjectService
import api.UserApi
import com.squareup.moshi.Moshi
import net.cydalio.app.R
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.models.lib.ProjectCreationResult
import net.cydalio.db.Database
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.logger.Lumber
import net.cydalio.models.Project
import rx.Single
import rx.SingleSubscriber
import java.lang.ref.WeakReference
import java.net.UnknownHostException

/**
 * The callback is held through a WeakReference, so a caller that has been collected gets no
 * notifications, though the chain itself still runs.
 */
class ProjectCreator(
		private val currentUserManager: SessionUserStore,
		private val usersEndpoint: UserApi,
		private val projectsEndpoint: ProjectService,
		private val moshi: Moshi,
		private val fwSchedulers: RxSchedulers,
		private val database: Database,
		private val projectDao: ProjectDao,
		private val syncableProjectDao: SyncableProjectDao,
		private val projectUserDao: ProjectUserDao,
		private val eventBus: EventBus,
		private val analytics: AnalyticsTracker,
		private val firebaseAnalytics: AnalyticsTracker2,
		private val projectCreationApiCallerFactory: ProjectCreatorFactory,
		private val newProjectWithUserInfoPersisterFactory: NewProjectPersisterFactory,
		private val callbackWr: WeakReference<ProjectCreationCallback>)
{
	interface ProjectCreationCallback
	{
		fun onOverLimit()
		fun onCreationStarted()
		fun onCreationFinished(isSuccessful: Boolean)
		fun showErrorMessage(messageStringRes: Int)
	}

	fun createProject(project: Project)
	{
		// Started is signalled on the calling thread before any work is scheduled.
		callbackWr.get()?.onCreationStarted()
		val projectCreationSingle = Single.create(projectCreationApiCallerFactory.create(project, currentUserManager, usersEndpoint, projectsEndpoint, moshi)).subscribeOn(fwSchedulers.apiScheduler())
		// The persister is created from the API stage's result and runs only if that stage
		// succeeds. An error in either stage goes straight to CreationResultSubscriber.onError on
		// the main thread.
		projectCreationSingle.flatMap { creationResult -> Single.create(newProjectWithUserInfoPersisterFactory.create(creationResult, database, projectDao, syncableProjectDao, projectUserDao, eventBus, analytics, firebaseAnalytics)).subscribeOn(fwSchedulers.dbScheduler()) }.observeOn(fwSchedulers.mainThreadScheduler()).subscribe(CreationResultSubscriber())
	}

	private inner class CreationResultSubscriber : SingleSubscriber<ProjectCreationResult>()
	{
		override fun onSuccess(t: ProjectCreationResult) = handleResult(t)

		override fun onError(error: Throwable)
		{
			Lumber.logger.d(error)
			// Only UnknownHostException counts as no network, for example a DNS lookup failing
			// while offline. Every other error, including a socket timeout, becomes UNKNOWN.
			val failReason = if (error is UnknownHostException) ProjectCreationResult.Fail.Reason.NO_NETWORK else ProjectCreationResult.Fail.Reason.UNKNOWN
			val fail = ProjectCreationResult.Fail(failReason)
			handleResult(fail)
		}

		private fun handleResult(result: ProjectCreationResult)
		{
			// If the callback has been collected, the result is dropped.
			callbackWr.get()?.let { callback ->
				if (result is ProjectCreationResult.Fail)
				{
					// Finished(false) is reported before the reason-specific call, so the loading
					// dialog is dismissed before an over-limit prompt or error message appears.
					callback.onCreationFinished(false)
					// Each reason leads to exactly one follow-up. OVER_LIMIT calls onOverLimit,
					// and every other reason shows a string resource message.
					when (result.reason)
					{
						ProjectCreationResult.Fail.Reason.OVER_LIMIT -> callback.onOverLimit()
						ProjectCreationResult.Fail.Reason.NO_NETWORK -> callback.showErrorMessage(R.string.fw_unable_to_create_project_offline)
						ProjectCreationResult.Fail.Reason.LOGGED_OUT -> callback.showErrorMessage(R.string.fw_not_logged_in_try_again)
						ProjectCreationResult.Fail.Reason.UNAUTHORIZED -> callback.showErrorMessage(R.string.fw_unable_to_create_project_unauthorized)
						ProjectCreationResult.Fail.Reason.UNKNOWN -> callback.showErrorMessage(R.string.fw_try_again_later)
					}
				}
				else if (result is ProjectCreationResult.Success)
				{
					// On success only completion is reported; nothing from the result itself is
					// passed to the callback.
					callback.onCreationFinished(true)
				}
			}
		}
	}
}
