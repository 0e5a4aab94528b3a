/*
 * Builds the view and the presenter for one sheet of a plan, then attaches to the presenter a set
 * of database loaders chosen by SheetLoadFlags. The SheetViewState variant decides which view is
 * built, and the presenter is created around that view. Each loader receives ids, DAOs from the
 * app component, a shared db scheduler and a weak reference to the presenter. The controller also
 * serves as the presenter's callback: it supplies localized error texts and adds or removes a form
 * hyperlink loader when forms mode changes. Its public methods pass display, zoom and highlight
 * changes straight to the view.
 */
package net.cydalio.app.features.user.project.plans.sheet

import android.view.ViewGroup
import androidx.annotation.StringRes
import app.events.EventBus as DbExecutor
import java.lang.ref.WeakReference
import java.util.UUID
import app.hyperlinks.loaders.AttachmentHyperlinkLoader
import app.hyperlinks.loaders.AutomaticHyperlinkLoader
import app.hyperlinks.loaders.FatTaskLoader
import app.hyperlinks.loaders.FloorplanHyperlinkLoader
import app.hyperlinks.loaders.FormHyperlinkLoader
import app.hyperlinks.loaders.MarkupListLoader
import app.hyperlinks.loaders.MaxSheetsCountLoader
import app.hyperlinks.loaders.SheetLoader
import app.hyperlinks.loaders.SheetLoader2
import app.data.loaders.MultiHyperlinkLoader
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.compare.SheetMvpPresenter
import net.cydalio.app.features.user.project.plans.paging.SheetMvpView as PagingSheetMvpView
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.SheetLoadFlags
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.StaticLayoutTextMeasurer
import net.cydalio.app.ui.mvpPresenters.loaders.FatRfiPlansLoader
import net.cydalio.db.daos.DaosProvider
import net.cydalio.models.Markup
import net.cydalio.widgets.lib.ZoomPanData
import app.project.presenters.ProjectSubscriber
import app.project.presenters.ProjectUserLoader
import rx.Scheduler
import app.cydalio.view.MarkupWithBounds
import app.cydalio.view.TeamType
import sheetview.SheetMvpViewImpl
import app.plans.history.WatchedTaskIdsLoader

/**
 * Each instance is tied to one sheetId, which is public. The other constructor values stay private
 * and are read again whenever a loader is created.
 */
class SheetController(
    rootView: ViewGroup,
    val sheetId: UUID,
    private val currentUserId: Long,
    private val projectId: UUID,
    private val floorplanId: UUID,

    private val selectedTeamInfo: TeamType,
    private val highlightTaskWithId: UUID? = null,
    private val highlightMultiHyperlinkId: UUID? = null,
    private val sheetHasPOI: Boolean = false,
    private val sheetLoadFlags: SheetLoadFlags,
    private val sheetDisplayConfig: SheetDisplayConfig,
    private val tilesCacheForHighRes: SheetImageCache,
    private val tilesCacheForLowRes: SheetImageCache,
    private val sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
    private val showEdgeEffects: Boolean,
    private val appComponent: AppComponent,
    private val sheetMvpViewType: SheetViewState,
) : SheetPresenter.SheetCallback {
    /**
     * Read through appComponent on every access rather than stored, so each loader gets the DAOs
     * the component currently exposes.
     */
    private val daosProvider: DaosProvider
        get() = appComponent.daos
    /**
     * Taken from appComponent.logger on every access and passed to every loader as its executor
     * argument.
     */
    private val dbExecutor: DbExecutor
        get() = appComponent.logger
    /**
     * Main-thread scheduler from the app config, passed to the loaders next to sheetStore.
     */
    private val mainScheduler: Scheduler
        get() = appComponent.config.mainThread()

    /**
     * Resolves strings against the application context; the error message callbacks below depend
     * on it.
     */
    private fun getString(@StringRes resId: Int) = appComponent.appContext.getString(resId)

    /**
     * Built during construction from sheetMvpViewType, before any loader exists. Every public
     * method of this class that touches the sheet delegates to it.
     */
    val mvpView: SheetMvpView = createMvpView(rootView)

    /**
     * One scheduler shared by every loader of this controller, including the lazily built form
     * hyperlink loader.
     */
    private val sheetStore = QueryListenerFactory
        .createDbScheduler(appComponent.fileUploader)

    /**
     * Tracks whether the form hyperlink loader is registered, so enableFormsMode adds it at most
     * once until disableFormsMode clears the flag.
     */
    private var hyperlinksRequested = false

    /**
     * Picks the view implementation from the SheetViewState variant, and each branch passes the
     * callback objects carried by its state. The compare branch wraps the state's own sheetView,
     * so parent is not used there.
     */
    private fun createMvpView(
        parent: ViewGroup
    ): SheetMvpView = when (sheetMvpViewType) {

        is SheetViewState.AppBarSheetState -> SheetMvpViewImpl.create(
            parent,
            currentUserId,
            projectId,
            tilesCacheForHighRes,
            tilesCacheForLowRes,
            showEdgeEffects,
            appComponent.syncManager.isoDateTimeFormatter,
            sheetDisplayConfig,
            appComponent,
            sheetMvpViewType.appBarIconManager,
            sheetFreshnessAndVersionsManager,
            sheetMvpViewType.purpose,
            sheetMvpViewType.sheetMvpViewCallback
        )

        is SheetViewState.PagingSheetState -> PagingSheetMvpView.create(
            parent,
            currentUserId,
            projectId,
            sheetDisplayConfig,
            tilesCacheForHighRes,
            tilesCacheForLowRes,
            showEdgeEffects,
            appComponent,
            sheetFreshnessAndVersionsManager,
            sheetMvpViewType.callback,
            sheetMvpViewType.sheetMvpViewCallback
        )
        is SheetViewState.CompareSheetState -> SheetMvpPresenter.create(
            currentUserId,
            projectId,
            sheetMvpViewType.sheetView,
            tilesCacheForHighRes,
            tilesCacheForLowRes,
            sheetDisplayConfig,
            sheetFreshnessAndVersionsManager,
            appComponent,
            sheetMvpViewType.sheetMvpViewCallback
        )
    }

    /**
     * Properties initialize in declaration order, so mvpView, sheetStore and hyperlinksRequested
     * already hold values when this runs. Declaring loaderManager above sheetStore would hand
     * every loader an uninitialized store.
     */
    val loaderManager: SheetPresenter = createLoaderManager(mvpView)

    /**
     * Creates the presenter with this controller as its callback, then registers loaders on it.
     * Inside apply, this means the presenter, so each WeakReference points at the presenter and
     * not at the controller. It also resets hyperlinksRequested, because a new presenter has no
     * form hyperlink loader registered.
     */
    private fun createLoaderManager(sheetMvpView: SheetMvpView): SheetPresenter {
        hyperlinksRequested = false
        return SheetPresenter(
            sheetMvpView,
            selectedTeamInfo,
            highlightTaskWithId,
            highlightMultiHyperlinkId,
            sheetHasPOI,
            currentUserId,
            appComponent.tagger,
            this,
            StaticLayoutTextMeasurer()
        ).apply {
            // The first four listeners are added for every sheet regardless of flags: max sheet
            // count, the sheet itself, project changes and the current project user.
            addListener(
                MaxSheetsCountLoader(
                    projectId,
                    daosProvider.projectDao,
                    dbExecutor,
                    sheetStore,
                    mainScheduler,
                    WeakReference(this)
                )
            )
            addListener(
                SheetLoader2(
                    projectId,
                    floorplanId,
                    sheetId,
                    daosProvider.sheetDao,
                    dbExecutor,
                    sheetStore,
                    mainScheduler,
                    WeakReference(this)
                )
            )
            addListener(ProjectSubscriber(projectId, dbExecutor, WeakReference(this)))
            addListener(
                ProjectUserLoader(
                    projectId,
                    currentUserId,
                    daosProvider.projectUserDao,
                    dbExecutor,
                    sheetStore,
                    mainScheduler,
                    WeakReference(this)
                )
            )

            // Each remaining loader is added only when its flag is set; with every flag false the
            // presenter keeps only the four loaders above.
            if (sheetLoadFlags.shouldLoadWatchedTasksIdsForUserInPlan) {
                addListener(
                    WatchedTaskIdsLoader(
                        projectId,
                        currentUserId,
                        floorplanId,
                        daosProvider.projectDao,
                        daosProvider.taskDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            if (sheetLoadFlags.shouldLoadActiveOrderedSheets) {
                addListener(
                    SheetLoader(
                        projectId,
                        floorplanId,
                        daosProvider.sheetDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            // FatTaskLoader, like ProjectSubscriber, receives no DAO, store or scheduler, only
            // ids, the executor and the presenter.
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadPins) {
                addListener(FatTaskLoader(projectId, floorplanId, dbExecutor, WeakReference(this)))
            }

            // Passes FatRfiPlansLoader.From.PLAN as the source for the RFI plans.
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadRfiPlans) {
                addListener(
                    FatRfiPlansLoader(
                        projectId,
                        floorplanId,
                        FatRfiPlansLoader.From.PLAN,
                        daosProvider.rfiPlanDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadMarkups) {
                addListener(
                    MarkupListLoader(
                        projectId,
                        sheetId,
                        currentUserId,
                        daosProvider.markupDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            // One flag turns on two loaders, attachment and floorplan hyperlinks. The same flag
            // also gates the form hyperlink loader in enableFormsMode.
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadHyperlinks) {
                addListener(
                    AttachmentHyperlinkLoader(
                        projectId,
                        sheetId,
                        daosProvider.hyperlinkDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
                addListener(
                    FloorplanHyperlinkLoader(
                        projectId,
                        sheetId,
                        daosProvider.hyperlinkDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadMultiHyperlinks) {
                addListener(
                    MultiHyperlinkLoader(
                        projectId,
                        sheetId,
                        daosProvider.multiHyperlinkDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
            if (sheetLoadFlags.inlayablesLoadFlags.shouldLoadAutomaticHyperlinks) {
                addListener(
                    AutomaticHyperlinkLoader(
                        projectId,
                        sheetId,
                        daosProvider.automaticHyperlinkDao,
                        dbExecutor,
                        sheetStore,
                        mainScheduler,
                        WeakReference(this)
                    )
                )
            }
        }

    }

    /**
     * Hands the markups to the view unchanged; an empty collection is forwarded as is.
     */
    fun setHighlights(highlights: Collection<MarkupWithBounds<Markup>>) {
        mvpView.showHighlightedMarkups(highlights)
    }

    /**
     * Only calls onSheetLoaded on the view; no loader is called.
     */
    fun reloadSheet() {
        mvpView.onSheetLoaded()
    }

    /**
     * Only hides the view's loading state; no loader is called.
     */
    fun refreshTasks() {
        mvpView.hideLoading()
    }

    /**
     * Only clears the view's selection; no loader is called.
     */
    fun refreshAll() {
        mvpView.clearSelection()
    }

    /** Hands the display config this controller was built with to the view. */
    fun initialize() = mvpView.applyConfig(sheetDisplayConfig)

    /**
     * Applies the given config to the view without replacing the stored sheetDisplayConfig, so a
     * later initialize call reapplies the original config.
     */
    fun setDisplayConfig(displayConfig: SheetDisplayConfig) {
        mvpView.applyConfig(displayConfig)
    }

    /**
     * Forwards both arguments to showSheet; the flag says whether the sheet reached the viewport
     * through an explicit version choice.
     */
    fun applyViewConfig(sheetViewConfig: SheetMvpViewConfig, sheetCameIntoViewportByExplicitVersionSelection: Boolean) {
        mvpView.showSheet(sheetViewConfig, sheetCameIntoViewportByExplicitVersionSelection)
    }

    /**
     * Pushes a zoom and pan state to the view; zoomPanData below reads it back from the view.
     */
    fun setZoomPanData(zoomPanData: ZoomPanData) {
        mvpView.applyZoomPanData(zoomPanData)
    }

    /**
     * Floorplan, project and sheet errors all return the same plan string resource.
     */
    override fun floorplanErrorMessage() = getString(R.string.fw_could_not_load_plan)

    override fun hyperlinkInfosErrorMessage() = getString(R.string.fw_could_not_load_hyperlinks)

    /**
     * Adds the form hyperlink loader only when hyperlinks are enabled in the flags and the loader
     * is not already registered. For example, two calls in a row add it once, and after
     * disableFormsMode the next call adds it again.
     */
    override fun enableFormsMode() {
        if (!hyperlinksRequested && sheetLoadFlags.inlayablesLoadFlags.shouldLoadHyperlinks) {
            hyperlinksRequested = true
            loaderManager.addListener(hyperlinkLoader)
        }
    }

    /**
     * Clears the flag and removes the listener every time. If forms mode was never enabled,
     * reading hyperlinkLoader here still creates it through the lazy delegate.
     */
    override fun disableFormsMode() {
        hyperlinksRequested = false
        loaderManager.removeListener(hyperlinkLoader)
    }

    /**
     * Built on first use, which can only come after construction, so loaderManager is already set
     * when the weak reference to it is taken. The same instance is reused across enable and
     * disable cycles.
     */
    private val hyperlinkLoader: FormHyperlinkLoader by lazy {
        FormHyperlinkLoader(
            projectId,
            sheetId,
            daosProvider.hyperlinkDao,
            dbExecutor,
            sheetStore,
            mainScheduler,
            WeakReference(loaderManager)
        )
    }

    override fun pinsErrorMessage() = getString(R.string.fw_could_not_load_tasks)

    override fun projectErrorMessage() = getString(R.string.fw_could_not_load_plan)

    override fun markupsErrorMessage() = getString(R.string.fw_could_not_load_markups)

    override fun sheetErrorMessage() = getString(R.string.fw_could_not_load_plan)

    override fun multiHyperlinksErrorMessage() = getString(R.string.fw_could_not_load_multi_hyperlinks)

    override fun automaticHyperlinksErrorMessage() = getString(R.string.fw_could_not_load_automatic_hyperlinks)

    /**
     * Read from the view on every access; nothing is cached in the controller.
     */
    val zoomPanData: ZoomPanData
        get() = mvpView.getZoomPanData()

    /**
     * Only hides the sheet in the view; no listener is removed from loaderManager.
     */
    fun clearLoaders() {
        mvpView.hideSheet()
    }
}
