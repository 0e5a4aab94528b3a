/*
 * Coordinates the forms list for one project. It reads the project id and team filter from its
 * arguments bundle, builds the AddFormLayout UI and a FormsView, and attaches a FormListPresenter
 * fed by form, form-template and project-user loaders. Pull to refresh syncs the project. Choosing
 * a filter stores the team and name, asks for a reload through Refresher and updates the toolbar
 * subtitle. Form creation starts in the view and its result comes back here: success is forwarded
 * to the host and failure shows a short message. The filter survives recreation through the
 * saved-state bundle.
 */
package app.forms3

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.gardebex.FilterListener
import app.forms.FormCreatorImpl
import app.forms2.FormListPresenter
import app.forms2.FormsLoader
import app.pelrorex.FormTemplateSubscriber
import app.prefs.BundleHelper
import app.project.presenters.ProjectUserLoader
import app.cydalio.view.TeamType as TeamInfo
import net.cydalio.app.R
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.BaseListener
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.SwipeRefreshController
import net.cydalio.app.ui.lib.TeamInfoBundles
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.Form
import java.lang.ref.WeakReference
import java.util.UUID

class FormsController(args: Bundle) : UiController<FormsController.FormsHost, AddFormLayout>(FormsController.FormsHost::class, args), FilterListener, FormCreatorImpl.FormCreatorCallback, FormListPresenter.Callback, FormsLoader.VisibilityProvider {

    /**
     * This line and filterName use !!, so a bundle missing either key makes construction throw;
     * Factory.create always writes both values.
     */
    override val projectId = BundleHelper.getUuid(args, projectIdKey)!!
    /**
     * Falls back to NoTeam when the bundle holds no team info.
     */
    private var selectedTeamInfo = TeamInfoBundles.readTeamInfo(args) ?: TeamInfo.NoTeam
    private var filterName = BundleHelper.getString(args, selectedTeamNameKey)!!
    /**
     * Set in onUiAttached and null before that; held weakly so the controller does not keep the
     * view alive.
     */
    private var viewRef: WeakReference<FormListPresenter.View>? = null
    /**
     * Handed to FormsLoader in createPresenter; onFilterSelected calls refresh on it to request a
     * reload after the filter changes.
     */
    private val refresher = Refresher()

    // True while the personal-team filter is selected.
    override fun isResumed(): Boolean =
            selectedTeamInfo == TeamInfo.PersonalTeam

    /**
     * Writes the same keys the constructor reads, so onRestoreInstanceState gets the current
     * filter back instead of the one the controller was created with.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        BundleHelper.putString(outState, selectedTeamNameKey, filterName)
        TeamInfoBundles.writeTeamInfo(outState, selectedTeamInfo)
    }

    override fun formsLoadErrorMessage(): String =
            getStringRes(R.string.fw_could_not_load_requested_data)

    /**
     * Inside apply, this is the presenter, so each listenerWr points at the presenter, while
     * FormsLoader's callbackWr points at the controller. Each loader queries its DAO on a
     * scheduler built from the DB executor and delivers results on the main thread.
     */
    private fun createPresenter(mvpView: FormsView): FormListPresenter =
            FormListPresenter(mvpView, getPresenterDeps(), this).apply {
                addListener(
                        FormsLoader(projectId,
                                    userId(),
                                    database().formDao,
                                    eventBus(),
                                    refresher,
                                    QueryFactory.createDbScheduler(getDbExecutor()),
                                    schedulers().mainThread(),
                                    callbackWr = WeakReference(this@FormsController),
                                    listenerWr = WeakReference(this)))
                addListener(
                        FormTemplateSubscriber(projectId,
                                               database().formTemplateDao,
                                               eventBus(),
                                               QueryFactory.createDbScheduler(getDbExecutor()),
                                               schedulers().mainThread(),
                                               listenerWr = WeakReference(this)))
                addListener(
                        ProjectUserLoader(projectId,
                                          userId(),
                                          database().projectUserDao,
                                          eventBus(),
                                          QueryFactory.createDbScheduler(getDbExecutor()),
                                          schedulers().mainThread(),
                                          listenerWr = WeakReference(this)))
            }

    /**
     * Forwarded only while a host is attached; otherwise the result is dropped. The form's
     * isPDFForm value fills the host's isFillableForm parameter.
     */
    override fun onFormCreated(form: Form, formTemplateName: String, isFormCreation: Boolean) {
        host()?.onFormCreated(form.id,
                              form.name,
                              form.sequenceNumber,
                              formTemplateName,
                              form.projectId,
                              isFormCreation,
                              form.isPDFForm)

    }

    override val controllerName: String
        get() = "FormsController"

    private fun setupRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        // A swipe runs syncProject for this controller's project id.
        setRefreshController(SwipeRefreshController.createForLayout(swipeRefreshLayout, { syncProject(projectId) }, projectId = projectId))
    }

    /**
     * viewRef is stored before the presenter is attached, so later filter changes can update the
     * subtitle; the initial filter name is already set on the view in createFormsView.
     */
    override fun onUiAttached(ui: AddFormLayout) {
        setupRefresh(ui.swipeRefreshLayout)

        val mvpView = createFormsView(ui)
        viewRef = WeakReference(mvpView)

        val presenter = createPresenter(mvpView)
        attachPresenter(presenter)
    }

    override fun onCreationFailed() {
        messenger().showShortMessageById(R.string.fw_form_template_not_synced_completely)
    }

    override fun onFilterSelected(filterItemInfo: TeamInfo, filterName: String) {
        this.filterName = filterName
        selectedTeamInfo = filterItemInfo
        refresher.refresh()

        viewRef?.get()?.setFilterName(filterName)
    }

    /**
     * Values from the saved bundle take priority, and missing ones keep the constructor values.
     * Calling onFilterSelected then repeats the reload and subtitle update with the restored
     * filter.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        selectedTeamInfo = TeamInfoBundles.readTeamInfo(savedInstanceState) ?: selectedTeamInfo
        filterName = BundleHelper.getString(savedInstanceState, selectedTeamNameKey) ?: filterName
        onFilterSelected(selectedTeamInfo, filterName)
    }

    override fun createUi(): AddFormLayout = AddFormLayout()

    /**
     * Without a host, NoOpToolbarCallbacks stands in for the toolbar actions. FormCreatorImpl
     * receives the controller weakly as its FormCreatorCallback.
     */
    private fun createFormsView(ui: AddFormLayout): FormsView =
            FormsView(projectId,
                      ui,
                      host()?.appBarIconManager ?: NoOpToolbarCallbacks,
                      appComponent(),
                      FormCreatorImpl(userId(),
                                      projectId,
                                      requestRunner(projectId),
                                      appComponent(),
                                      WeakReference(this))).apply {
                setFilterName(filterName)
            }

    override fun formTemplatesLoadErrorMessage(): String =
            getStringRes(R.string.fw_could_not_load_form_templates)

    /**
     * Implemented by whatever hosts this controller; it supplies the toolbar actions and receives
     * each created form's details.
     */
    interface FormsHost {
        val appBarIconManager: ToolbarActions

        fun onFormCreated(formId: UUID,
                          formName: String,
                          formSequenceNumber: Long?,
                          formTemplateName: String,
                          projectId: UUID,
                          isFormCreation: Boolean,
                          isFillableForm: Boolean)
    }

    companion object Factory {

        /**
         * Keys are prefixed with the controller's qualified class name, which keeps them apart
         * from other entries in the same bundle.
         */
        private val CLASS_NAME = FormsController::class.qualifiedName
        private val projectIdKey = "$CLASS_NAME#project_id_key"
        private val selectedTeamNameKey = "$CLASS_NAME#selected_team_name_key"

        /**
         * Builds exactly the arguments bundle the constructor expects, so a controller made here
         * passes both !! reads.
         */
        fun create(projectId: UUID,
                   selectedTeamInfo: TeamInfo,
                   selectedTeamName: String): FormsController = FormsController(Bundle().also {
            BundleHelper.putUuid(it, projectIdKey, projectId)
            BundleHelper.putString(it, selectedTeamNameKey, selectedTeamName)
            TeamInfoBundles.writeTeamInfo(it, selectedTeamInfo)
        })
    }

    /**
     * Asks the form query to run again, so the controller can trigger it on demand.
     */
    class Refresher : BaseListener() {
        fun refresh() = notifyReloadRequested()
    }
}
