/*
 * Shows one member of a project, where the member is picked by a user id and may differ from the
 * signed-in user. On each attach it adds a pull-to-refresh controller, wraps the inflated layout
 * in a ProjectUserCard and attaches a ProjectUserPresenter. Three listeners feed that presenter: a
 * project subscriber, a loader scoped to the signed-in user and a loader scoped to the shown user.
 * The card's actions call back through ProjectUserActionsImpl to onEmail, onCall, onMessage,
 * onSelfRemoved and onUserRemoved here. Arguments travel in a Bundle under keys that newInstance
 * writes.
 */
package app.projectuser

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import text.isNotNull
import app.prefs.BundleHelper
import app.project.presenters.ProjectSubscriber
import app.ui.base.ArgsController
import app.util.EmailComposer
import net.cydalio.app.R
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.User
import java.lang.ref.WeakReference
import net.cydalio.logger.Lumber
import java.util.UUID
import net.cydalio.app.core.getDatabase
import net.cydalio.app.core.getDbExecutor
import net.cydalio.app.core.getLogger
import net.cydalio.app.core.getSchedulers

class ProjectUserController(args: Bundle) : ArgsController<ProjectUserController.ScreenArgs>(ProjectUserController.ScreenArgs::class, args, false), ProjectUserActionsImpl.ProjectUserActionsListener {

    interface ScreenArgs {

        fun getScreenConfig(): ToolbarActions
    }

    /**
     * Project id and name are required, and the !! throws if the bundle lacks either one.
     * newInstance always writes both.
     */
    override val projectId = BundleHelper.getUuid(args, ProjectUserController.projectIdKey)!!
    private val projectName = BundleHelper.getString(args, ProjectUserController.projectNameKey)!!
    /**
     * Falls back to -1 when the bundle has no user id, so the shown-user loader then queries id
     * -1.
     */
    private val shownUserId = BundleHelper.getLong(args, ProjectUserController.userIdKey, -1)

    public override val controllerName: String get() = "ProjectUserController"

    public override fun createView(inflater: LayoutInflater, container: ViewGroup): View {

        return inflater.inflate(R.layout.fw_project_user, container, false)
    }

    /**
     * Each attach builds a new card, presenter and set of loaders, so nothing from an earlier
     * attach is reused.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        val rootView = view as ViewGroup

        addLoadingOverlay(rootView)

        val mvpView = createMvpView(rootView)

        val presenter = createPresenter(mvpView)

        attachPresenter(presenter)
    }

    private fun createMvpView(view: ViewGroup): ProjectUserCard {

        val projectName = projectName
        // This is the signed-in user, not the user being shown, which is the shownUserId field.
        val userId = getCurrentUserId()
        val imageLoader = getImageLoader()
        val imageCacher = getFilesCacher()
        // host is nullable, and when it is absent the card gets NoOpToolbarCallbacks instead of a
        // toolbar config.
        val screenConfig = host

        // Holds this controller only through a WeakReference, so the card's actions can reach
        // onEmail and the other callbacks without keeping the controller alive.
        val actionsListener = ProjectUserActionsImpl(
            getCurrentUserId(),
            getRecordSubscriber(projectId),
            getAppComponent(),
            WeakReference(this)
        )

        return ProjectUserCard(view, projectName, userId, imageLoader, imageCacher, screenConfig?.getScreenConfig()
            ?: NoOpToolbarCallbacks, actionsListener)
    }

    private fun createPresenter(mvpView: ProjectUserCard): ProjectUserPresenter {

        val presenter = ProjectUserPresenter(mvpView, getCurrentUserId())

        val projectSubscriber = ProjectSubscriber(projectId, getEventBus(), WeakReference(presenter))
        presenter.addListener(projectSubscriber)

        // Fully qualified to tell it apart from the ProjectUserLoader in this package. It is built
        // with the signed-in user's id, not shownUserId.
        val subscriber =
            app.project.presenters.ProjectUserLoader(
                projectId,
                getCurrentUserId(),
                getDatabase().getProjectUserDao(),
                getEventBus(),
                QueryListenerFactory.createDbScheduler(getDbExecutor()),
                getRxSchedulers().mainThread()!!,
                WeakReference(presenter))
        presenter.addListener(subscriber)

        // This loader is the package's own, and it tracks shownUserId. It reports onUserLoaded or
        // onUserMissing to the presenter through its weak reference.
        val projectUserLoader =
            ProjectUserLoader(
                projectId,
                shownUserId,
                getEventBus(),
                getAppComponent().getDatabase().getProjectUserDao(), QueryListenerFactory.createDbScheduler(getAppComponent().getDbExecutor()),
                getAppComponent().getSchedulers().mainThread(),
                WeakReference(presenter))
        presenter.addListener(projectUserLoader)

        return presenter
    }

    private fun addLoadingOverlay(rootView: ViewGroup) {
        // Pulling to refresh calls retryLoad, which requests a sync of this project.
        val swipeRefreshSpan2 = SwipeRefreshController.FACTORY.createFromRootView(rootView, { this.retryLoad(this) }, projectId = projectId)
        setRefreshController(swipeRefreshSpan2)
    }

    private fun retryLoad(controller: ProjectUserController) {
        controller.requestSync(controller.projectId)
    }


    override fun onEmail(user: User) {
        // The shown user's email address is the only recipient.
        EmailComposer.sendSupportEmail(activity!!, arrayOf(user.email), toaster = getToaster())
    }

    override fun onCall(user: User) {
        val number = user.phoneNumber
        // A null or blank number stops here with a generic failure message, and no intent is
        // built.
        if (!number.isNullOrBlank()) {
            val call = Intent(Intent.ACTION_DIAL)
            call.data = Uri.parse("tel:$number")
            // resolveActivity is checked first so that startActivity only runs when some app can
            // handle the dial intent. Otherwise a toast is shown.
            if (call.resolveActivity(activity!!.packageManager).isNotNull())
                startActivity(call)
            else
                getToaster().showShortMessageById(R.string.fw_unable_to_initiate_call)
        } else {
            getToaster().showShortMessageById(R.string.fw_requested_action_could_not_be_performed)
        }
    }

    override fun onMessage(user: User) {
        val number = user.phoneNumber
        // Same checks as onCall, but it opens an SMS composer through ACTION_SENDTO with an smsto
        // URI.
        if (!number.isNullOrBlank()) {
            val sms = Intent(Intent.ACTION_SENDTO)
            sms.data = Uri.parse("smsto:$number")
            if (sms.resolveActivity(activity!!.packageManager).isNotNull())
                startActivity(sms)
            else
                getToaster().showShortMessageById(R.string.fw_unable_to_send_sms)
        } else {
            getToaster().showShortMessageById(R.string.fw_requested_action_could_not_be_performed)
        }
    }

    /**
     * Only logs, and the screen stays open.
     */
    override fun onSelfRemoved() {


        Lumber.d("User: ${getCurrentUserId()} left project: $projectId")
    }

    override fun onUserRemoved() {

        // When the shown user is removed, this screen is popped from the router.
        router.popCurrentController()
    }

    companion object {

        /**
         * Every key starts with the qualified class name, for example
         * "app.projectuser.ProjectUserController#project_id_key".
         */
        private val keyPrefix = ProjectUserController::class.qualifiedName

        private val projectIdKey = "$keyPrefix#project_id_key"
        private val projectNameKey = "$keyPrefix#project_name_key"
        private val userIdKey = "$keyPrefix#user_id_key"

        /**
         * This is the only shown place that writes all three keys the constructor reads.
         */
        fun newInstance(projectId: UUID, projectName: String, userId: Long): ProjectUserController {

            return ProjectUserController(
                Bundle().apply {
                    BundleHelper.putUuid(this, projectIdKey, projectId)
                    BundleHelper.putString(this, projectNameKey, projectName)
                    BundleHelper.putLong(this, userIdKey, userId)
                })
        }
    }
}
