/*
 * Hosts the specs screen for one project, reading the project id and an optional initial section
 * id from its argument bundle. createUi builds a view delegate, a presenter that uses it as its
 * view, and a spec-section loader feeding that presenter. The delegate calls back into this
 * controller through a weak reference to open a section's file or to leave the screen. A refresh
 * state is shared between the swipe-refresh manager and refresh, which reloads the project. The
 * initial section id is cleared from both the field and the bundle on detach, so a recreated UI
 * lists sections instead of reopening one.
 */
package app.specs.ui

import android.os.Bundle
import app.data.loaders.SpecSectionsLoader
import app.dialog.SimpleDialogs
import app.navigation.downloadingStringRes
import app.navigation.stillDownloadingStringRes
import app.prefs.BundleHelper
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.SyncViewModel
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.activities.lib.ProjectEntityType
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.ImageFileOpener
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.models.fromSpecSection
import net.cydalio.models.SpecSection

class SpecsController(args: Bundle) :
    UiController<SpecsController.AppBarIconSource, SpecsView>(AppBarIconSource::class, args),
    SpecsViewDelegate {

    override val projectId: UUID

    private var initialSpecSectionId: UUID?

    init {
        // The project id is mandatory; a bundle without it throws here, and newInstance always
        // writes it.
        this.projectId = BundleHelper.getUuid(args, PROJECT_ID_KEY) ?: throw IllegalArgumentException(
            "Required value was null."
        )
        initialSpecSectionId = BundleHelper.getUuid(args, INITIAL_SPEC_SECTION_ID_KEY)
    }

    /**
     * Declared after the init block so that projectId is already set when this initializer runs,
     * since Kotlin runs initializers in declaration order.
     */
    private val refreshState = SyncViewModel(
        projectId = projectId
    )

    override val controllerName: String
        get() = "SpecsController"

    private fun refresh() {
        refreshState.setLoading(true)
        loadProject(projectId)
    }

    /**
     * Keeps the type only when it is SPECS, so the still-downloading dialog appears only for a
     * pending specs export; any other type becomes null.
     */
    private fun asSpecsType(entityType: ProjectEntityType): ProjectEntityType? {
        return if (entityType == ProjectEntityType.SPECS) {
            entityType
        } else null
    }

    private fun createViewDelegate(): SpecsViewDelegate2 {
         // The swipe manager reads refreshState.isLoading and calls refresh; without a host the
         // app bar falls back to NoOpToolbarCallbacks.
         return SpecsViewDelegate2(
             projectId,
             getAppComponent(),
             SwipeRefreshManager(
                 refreshState.isLoading,
                 ::refresh
             ),
             SpecSectionPresenter.itemInfo,
             host?.appBarIconManager ?: NoOpToolbarCallbacks,
             WeakReference(this@SpecsController)
         )
    }

    private fun createPresenter(viewDelegate: SpecsViewDelegate2): SpecSectionPresenter {
        return SpecSectionPresenter(
            viewDelegate,
            initialSpecSectionId,
            presenterKeyDeps
        ).apply {
            // Inside apply, this is the presenter, so the loader holds the presenter weakly, not
            // the controller.
            addListener(
                SpecSectionsLoader(
                    projectId,
                    getDatabase().specSectionDao,
                    eventBus,
                    QueryFactory.createDbScheduler(getAppComponent().fileUploader),
                    getAppComponent().config.mainThread(),
                    WeakReference(this),
                )
            )
        }

    }

    override fun onUiAttached(ui: SpecsView) {
        bindRefreshState()
    }

    override fun createUi(): SpecsView {
        // The delegate is created first because the presenter needs it as its view, and the
        // presenter is registered before the view is returned.
        val viewDelegate = createViewDelegate()
        val presenter = createPresenter(viewDelegate)
        registerPresenter(presenter)
        return SpecsView(viewDelegate, SpecSectionPresenter.itemInfo)
    }

    override fun onUiDetached(ui: SpecsView) {
        super.onUiDetached(ui)
        // The initial section is opened only once.
        initialSpecSectionId = null
        // Removing the key from args as well keeps a later read of the bundle from bringing the id
        // back.
        args.remove(INITIAL_SPEC_SECTION_ID_KEY)
    }

    override fun onSpecSelected(specSection: SpecSection) {
        // Without an attached activity the selection is ignored.
        val activity = activity ?: return
        getAppComponent().fileStore.trackSpecOpened(specSection.id, projectId)
        ImageFileOpener.openFile(
            WeakReference(activity),
            projectId,
            FileInfoImpl.fromSpecSection(specSection),
            getAppComponent().appContext,
            CacheDirectory.TEMP,
            getAppComponent().twoLevelCache,
            getDatabase().projectUserDao,
            getAppComponent().userRepository,
            getAppComponent().httpClient,
            getAppComponent().config,
            getAppComponent().dialogHost,
            true
        )
    }

    override fun onNavigateBack() {
        val activity = activity ?: return
        // Example: with a pending SPECS export the downloading dialog is shown and dismissing it
        // pops this controller; with no pending type or any other type the invalid-content dialog
        // is shown and nothing is popped.
        val dialog = getAppComponent().pdfExporter.pendingEntityType?.let { entityType -> asSpecsType(entityType) }
            ?.let {

                SimpleDialogs.createSimpleDialog(
                    activity,
                    title = getStringResource(it.downloadingStringRes),
                    message = getStringResource(it.stillDownloadingStringRes),
                    onDismiss = { router.popController(this@SpecsController) }
                )
            }
            ?: SimpleDialogs.createSimpleDialog(
                activity,
                title = getStringResource(R.string.fw_invalid_content_dialog_title),
                message = getStringResource(R.string.fw_invalid_content_dialog_desc)
            )
        showDialog(dialog)
    }

    /**
     * Called on each attach, so the refresh state is registered as a callback listener every time
     * the UI attaches.
     */
    private fun bindRefreshState() = addCallbackListener(refreshState)

    companion object Factory {
        private val CLASS_NAME = SpecsController::class.qualifiedName

        private val PROJECT_ID_KEY = "$CLASS_NAME#project_id_key"

        private val INITIAL_SPEC_SECTION_ID_KEY = "$CLASS_NAME#initial_spec_section_id_key"

        fun newInstance(
            projectId: UUID,
            controllerArgs: Bundle?
        ): SpecsController {
            val bundle = Bundle()
            BundleHelper.putUuid(bundle, PROJECT_ID_KEY, projectId)
            if (controllerArgs != null) {
                // The initial id arrives as a string under the same key and is stored again as a
                // UUID; a malformed string makes UUID.fromString throw.
                val uuidString = controllerArgs.getString(initialSpecSectionIdKey)
                if (uuidString != null) {
                    BundleHelper.putUuid(bundle, initialSpecSectionIdKey, UUID.fromString(uuidString))
                }
            }
            return SpecsController(bundle)
        }

        val initialSpecSectionIdKey: String
            get() = INITIAL_SPEC_SECTION_ID_KEY

    }

    /**
     * Implemented by the host to supply the toolbar actions used for the specs app bar.
     */
    interface AppBarIconSource {
        val appBarIconManager: ToolbarActions
    }
}
