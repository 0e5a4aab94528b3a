/*
 * Base class for Conductor controllers that fixes the view retain mode to RELEASE_DETACH and
 * installs observers for event-bus registration, presenter and dialog leak tracking, and lifecycle
 * logging. It also exposes app-wide services through many alias getters, each reading
 * BaseApp.appComponent at access time. Presenters and dialogs passed to the bind/attach methods go
 * to trackers that share one LeakWatcher, and listeners passed to the register methods go to the
 * EventBusRegistrar. Observers are also kept locally so handleBack can let any of them consume the
 * back press. Compose saveable state is delegated to an in-memory SaveableMap, and callbacks of
 * type C are resolved from the parent controller or the activity.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.compose.runtime.saveable.Saver
import app.BaseApp
import app.compose.helpers.SaveableMap
import app.compose.helpers.SaveableValueProvider
import app.dialog3.DialogHandle
import app.lifecycle.BaseLifecycleListener
import app.lifecycle.DialogLeakTracker
import app.lifecycle.EventBusRegistrar
import app.lifecycle.LeakWatcher
import app.lifecycle.LifecycleLogger
import app.lifecycle.PresenterLeakTracker
import app.presenter.Presenter
import com.bluelinelabs.conductor.Controller
import kotlin.reflect.KClass
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.logger.Lumber
import net.cydalio.settings.DarkModeManager

/**
 * A null callbackInterface turns callback lookup off, and excuseMeFromDefaultRetainMode is the
 * only way setRetainViewMode accepts a call. Each controller gets its own SaveableMap unless one
 * is passed in.
 */
abstract class BaseController<C> protected constructor(
        private val callbackInterface: KClass<C & Any>? = null,
        args: Bundle? = Bundle.EMPTY,
        private val excuseMeFromDefaultRetainMode: Boolean = false,
        private val _inMemorySaveableProviderImpl: SaveableMap = SaveableMap()) :
        Controller(args), SaveableValueProvider {
    /**
     * Must be declared before the init block, because Kotlin runs initializers in declaration
     * order and init calls addLifecycleObserver, which adds to this set.
     */
    private val lifecycleListeners = mutableSetOf<BaseLifecycleListener>()

    @get:JvmName("appComponentValue")
    val appComponent: AppComponent
        get() = BaseApp.appComponent

    fun appComponent() = appComponent

    fun getAppComponent() = appComponent

    protected fun component() = appComponent

    /**
     * This getter and the service getters below forward to a field of appComponent on every
     * access, so none of them holds a reference of its own.
     */
    protected val moshi
        get() = appComponent.moshi

    protected val okHttpClient
        get() = appComponent.httpClient

    protected val prefs
        get() = appComponent.authStore

    protected val prefs2
        get() = appComponent.preferences

    protected val twoLevelCache
        get() = appComponent.twoLevelCache

    protected fun twoLevelCache() = twoLevelCache

    protected val fileCache
        get() = twoLevelCache

    protected fun fileCache() = twoLevelCache

    @get:JvmName("httpClientValue")
    protected val httpClient
        get() = okHttpClient

    protected fun httpClient() = okHttpClient

    /** Subclasses name themselves by screenName or by controllerName; either serves both. */
    open val screenName: String
        get() = controllerName

    /**
     * Uses javaClass, so a subclass reports its own simple name rather than BaseController.
     * screenName reads this getter unless it is overridden.
     */
    open val controllerName: String
        get() = javaClass.simpleName

    /**
     * True exactly when the SaveableMap holds at least one entry; subclasses may override it.
     */
    open val isInMemoryRetained: Boolean
        get() = _inMemorySaveableProviderImpl.hasEntries()

    //<editor-fold desc="Lifecycle Listener">
    @CallSuper
    override fun onAttach(view: View) {
        // @CallSuper obliges overriding subclasses to reach this body, so the theme check runs on
        // every attach.
        super.onAttach(view)

        // Update theme settings if it gets out of sync
        val activity = activity
        // activity is null when the controller has no host; the tracker is notified only when
        // DarkModeManager reports a mismatch.
        if (activity != null && DarkModeManager.isThemeOutOfSync(activity)) {
            appComponent.activityTracker.onActivity(activity)
        }
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
            savedViewState: Bundle?): View {
        // savedViewState is dropped, so createView gets no saved view state to restore from.
        return createView(inflater, container)
    }

    /**
     * These initializers run before init. Referring to dispatcher here works even though it is
     * declared further down, because dispatcher is a getter and not a stored field.
     */
    private val eventBridge = EventBusRegistrar(dispatcher)
    /**
     * One LeakWatcher is shared by both trackers below, and it is also registered as an observer
     * itself.
     */
    private val presenterHost = LeakWatcher(appComponent.objectWatcher)
    private val presenterBinder = PresenterLeakTracker(presenterHost)
    private val dialogBinder = DialogLeakTracker(presenterHost)

    init {
        // Calls super directly to skip this class's override, which throws unless the controller
        // is excused.
        super.setRetainViewMode(RetainViewMode.RELEASE_DETACH)

        // Every observer goes through addLifecycleObserver so it is both registered with Conductor
        // and kept in lifecycleListeners for handleBack.
        addLifecycleObserver(eventBridge)

        addLifecycleObserver(presenterHost)
        addLifecycleObserver(presenterBinder)
        addLifecycleObserver(dialogBinder)

        addLifecycleObserver(LifecycleLogger())
    }

    /**
     * When not excused, every mode throws, RELEASE_DETACH included.
     */
    override fun setRetainViewMode(retainViewMode: RetainViewMode) {
        if (!excuseMeFromDefaultRetainMode) {
            throw UnsupportedOperationException(
                    "Only supported mode: RELEASE_DETACH & that is set to be the default")
        }
        super.setRetainViewMode(retainViewMode)
    }

    @UiThread
    protected fun bindPresenter(presenter: Presenter<*>) = presenterBinder.trackPresenter(presenter)

    /**
     * addPresenter, attachPresenter and registerPresenter all end in bindPresenter, so all of them
     * hand the presenter to presenterBinder.
     */
    protected fun addPresenter(presenter: Presenter<*>) = bindPresenter(presenter)

    protected fun setPresenter(presenter: Presenter<*>) {
        // Goes through the assignedPresenter setter, so the presenter is bound as well as stored.
        assignedPresenter = presenter
    }

    @UiThread
    protected fun attachPresenter(presenter: Presenter<*>) = bindPresenter(presenter)

    /** Backs the `presenter = ...` form (extension below): the assigned presenter is bound like bindPresenter. */
    internal var assignedPresenter: Presenter<*>? = null
        set(value) {
            field = value
            // Assigning null only clears the field and unbinds nothing. Each non-null assignment
            // calls bindPresenter again, even for the same presenter.
            if (value != null) bindPresenter(value)
        }

    @UiThread
    protected fun registerPresenter(presenter: Presenter<*>) = bindPresenter(presenter)

    @UiThread
    fun attachDialog(dialog: DialogHandle) = dialogBinder.trackDialog(dialog)

    /**
     * presentDialog, displayDialog and the open showDialog all route to attachDialog and so to
     * dialogBinder.
     */
    @UiThread
    fun presentDialog(dialog: DialogHandle) = attachDialog(dialog)

    @UiThread
    fun displayDialog(dialog: DialogHandle) = attachDialog(dialog)

    @UiThread
    open fun showDialog(dialog: DialogHandle) = attachDialog(dialog)
    //</editor-fold>

    //<editor-fold desc="Resource Provider">
    protected val resourceProvider: AppContext
        get() = appComponent.appContext

    protected fun getString(@StringRes stringResId: Int) = resourceProvider.getText(stringResId)

    protected fun getFormattedString(@StringRes stringResId: Int, vararg args: Any) =
            resourceProvider.getFormattedText(stringResId, *args)

    /** The other names callers read strings by; with args the text is formatted. */
    private fun stringOf(@StringRes stringResId: Int, args: Array<out Any>) =
            if (args.isEmpty()) getString(stringResId) else getFormattedString(stringResId, *args)

    /**
     * Every alias below goes through stringOf. For example, stringRes(id) calls getText(id), while
     * stringRes(id, 3) calls getFormattedText(id, 3).
     */
    protected fun getResourceString(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun localizedString(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun getLocalizedString(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun resourceString(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun getStringRes(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun getStringResource(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun stringRes(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun resolveString(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun nFormatStringRes(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun getFormattedStringById(@StringRes id: Int, vararg args: Any) = stringOf(id, args)
    protected fun string3(@StringRes id: Int, vararg args: Any) = stringOf(id, args)

    /**
     * These are aliases of resourceProvider, that is, appComponent.appContext.
     */
    protected val contextProvider
        get() = resourceProvider

    protected fun contextProvider() = resourceProvider

    @get:JvmName("appContextValue")
    protected val appContext
        get() = resourceProvider

    protected fun appContext() = resourceProvider

    protected fun getAppContext() = resourceProvider

    //</editor-fold>

    //<editor-fold desc="Saveable">
    override fun <T : Any?> createSaver(key: String, restoreEffect: (T) -> Unit,
            shouldSave: (T) -> Boolean): Saver<T, Any> =
            _inMemorySaveableProviderImpl.createSaver(key, restoreEffect, shouldSave)
    //</editor-fold>

    //<editor-fold desc="Event Bus">
    protected val dispatcher
        get() = appComponent.logger

    /**
     * eventBus and the functions after it all return dispatcher, which is appComponent.logger.
     */
    @get:JvmName("eventBusValue")
    protected val eventBus
        get() = dispatcher

    protected fun eventBus() = dispatcher

    protected fun getEventBus() = dispatcher

    protected fun logger() = dispatcher

    protected fun getLogger() = dispatcher

    /**
     * Listeners are handed to eventBridge, which was built from dispatcher. The six functions
     * below are aliases of this one.
     */
    protected fun addCallbackListener(listener: Any) = eventBridge.register(listener)

    // The other names controllers register their sync view model or refresh controller by.
    protected fun observeSync(listener: Any) = addCallbackListener(listener)
    protected fun bindViewModel(listener: Any) = addCallbackListener(listener)
    protected fun attachViewModel(listener: Any) = addCallbackListener(listener)
    protected fun bindSyncViewModel(listener: Any) = addCallbackListener(listener)
    protected fun attachSyncViewModel(listener: Any) = addCallbackListener(listener)
    protected fun setRefreshController(listener: Any) = addCallbackListener(listener)

    @set:JvmName("assignRefreshController")
    protected var refreshController: Any? = null
        set(value) {
            field = value
            // Assigning null registers nothing and unregisters nothing. Each non-null assignment
            // registers the value again.
            if (value != null) addCallbackListener(value)
        }
    //</editor-fold>

    //<editor-fold desc="Interactions">

    protected val callbackTarget: C?
        @UiThread get() {
            // Without an interface class there is nothing to look for, and the getter returns
            // null.
            if (callbackInterface != null) {
                val parentController = parentController
                val activity = activity
                // The parent controller wins over the activity. For example, if the parent does
                // not implement C but the activity does, the activity is returned.
                if (callbackInterface.isInstance(parentController)) {
                    return parentController as C
                } else if (callbackInterface.isInstance(activity)) {
                    return activity as C
                } else if (parentController != null || activity != null) {
                    Lumber.logger.error(
                            Throwable("Neither the parent controller: " + parentController + " nor the activity: " + activity + " implement the required interface: " + callbackInterface.qualifiedName))
                }
            }
            return null
        }

    protected val callbacks
        get() = callbackTarget

    protected val callback
        get() = callbackTarget

    protected val host
        get() = callbackTarget

    protected fun host() = callbackTarget

    protected val dependencies
        get() = callbackTarget

    protected fun activityCallbacks() = callbackTarget

    protected val listener
        get() = callbackTarget

    protected fun listener() = callbackTarget
    //</editor-fold>

    //<editor-fold desc="Lifecycle Listener">
    @UiThread
    fun addLifecycleObserver(listener: BaseLifecycleListener) {
        // Remembered locally so handleBack can ask about shouldRetain; the set ignores a listener
        // that was already added, but the Conductor registration on the next line is still made.
        lifecycleListeners.add(listener)
        // Conductor's own registration, which delivers the lifecycle callbacks.
        addLifecycleListener(listener)
    }
    //</editor-fold>

    //<editor-fold desc="Repositories">
    protected val userRepository
        get() = appComponent.userRepository

    protected val cameraController
        get() = appComponent.formatter

    protected val imageCache
        get() = appComponent.dialogFactory

    protected val offlineManager
        get() = appComponent.syncManager

    protected val syncManager
        get() = appComponent.syncService

    protected val storageManager
        get() = appComponent.fileStore

    @get:JvmName("filesCacherValue")
    protected val filesCacher
        get() = appComponent.filesCacher

    protected val navigator2
        get() = appComponent.dialogHost

    @get:JvmName("toasterValue")
    protected val toaster
        get() = navigator2

    protected fun toaster() = navigator2

    protected fun messenger() = navigator2

    protected fun getToaster() = navigator2

    //</editor-fold>

    //<editor-fold desc="Managers">
    protected val photoStore
        get() = appComponent.fileUploader

    protected val projectStore
        get() = appComponent.config
    //</editor-fold>


    //<editor-fold desc="Database">
    protected val curationDatabase
        get() = appComponent.curationStore

    protected val uiChangeAgent
        get() = appComponent.curationStore

    protected fun uiChangeAgent() = appComponent.curationStore

    @get:JvmName("databaseValue")
    protected val database
        get() = appComponent.database

    protected val daosProvider
        get() = appComponent.daos

    @get:JvmName("daosValue")
    protected val daos
        get() = daosProvider

    protected fun daos() = daosProvider

    protected fun getDaos() = daosProvider

    protected fun daosProvider() = daosProvider

    protected fun database() = daosProvider

    protected fun getDatabase() = daosProvider

    @get:JvmName("schedulersValue")
    protected val schedulers
        get() = appComponent.schedulers

    protected fun schedulers() = schedulers

    protected fun getSchedulers() = schedulers

    @get:JvmName("rxSchedulersValue")
    protected val rxSchedulers
        get() = schedulers

    @get:JvmName("threadPoolsValue")
    protected val threadPools
        get() = appComponent.fileUploader

    protected val dbSchedulerSource
        get() = threadPools

    protected fun getThreadPools() = threadPools

    protected fun queryExecutor() = threadPools

    protected fun getQueryExecutor() = threadPools

    @get:JvmName("dbExecutorValue")
    protected val dbExecutor
        get() = threadPools

    protected fun dbExecutor() = threadPools

    protected fun getDbExecutor() = threadPools

    @get:JvmName("dbSchedulerValue")
    protected val dbScheduler
        get() = threadPools

    protected fun getDbScheduler() = threadPools

    protected fun getProjectDatabaseAccessor() = daosProvider

    protected val searchCache
        get() = appComponent.searchIndex

    //</editor-fold>

    //<editor-fold desc="Utilities">
    protected val locationProvider
        get() = appComponent.clock

    protected val pdfRenderer
        get() = appComponent.viewportCache

    @get:JvmName("imageLoaderValue")
    protected val imageLoader
        get() = appComponent.imageLoader

    protected fun imageLoader() = imageLoader

    protected val dateTimeFormatters
        get() = appComponent.syncManager

    protected fun dateTimeFormatters() = dateTimeFormatters

    protected val formatters
        get() = dateTimeFormatters

    protected val sessionUserStore
        get() = userRepository

    protected fun userSession() = userRepository

    protected val serviceRegistry
        get() = cameraController

    @get:JvmName("snackbarPresenterValue")
    protected val snackbarPresenter
        get() = appComponent.toolbarController

    protected fun snackbarPresenter() = snackbarPresenter

    /**
     * Reads metricsDeps, which is declared further down; this works because both are getters.
     */
    protected val presenterKeyDeps
        get() = metricsDeps

    protected fun getPresenterDeps() = metricsDeps

    protected fun getKeyDeps() = metricsDeps

    protected fun getSnackbarPresenter() = snackbarPresenter

    protected fun getImageLoader() = imageLoader

    protected fun getFilesCacher() = filesCacher

    protected fun getRxSchedulers() = schedulers

    protected fun schedulerProvider() = schedulers

    protected fun mainHandler() = appComponent.mainHandler

    protected fun getComponent() = appComponent

    protected fun componentProvider() = appComponent

    protected fun fileUploader() = appComponent.fileUploader

    protected fun config() = appComponent.config

    protected fun moshi() = moshi

    /** Conductor's instance id, in the call form some controllers use. */
    protected fun instanceId() = instanceId
    //</editor-fold>

    //<editor-fold desc="Back Press handling">
    override fun handleBack(): Boolean {
        // Any single observer reporting shouldRetain is enough.
        val isRetainingState = lifecycleListeners.any(BaseLifecycleListener::shouldRetain)

        // Because || short-circuits, super.handleBack is not called when an observer retains, and
        // the press is reported as handled.
        return isRetainingState || super.handleBack()
    }
    //</editor-fold>

    //<editor-fold desc="Analytics">
    protected val metricsDeps
        get() = appComponent.tagger

    protected val analytics
        get() = appComponent.syncService

    /** The trackers callers reach by analytics(): screen and model events. */
    protected fun analytics() = appComponent.fileStore
    //</editor-fold>

    //<editor-fold desc="Time">
    protected val metrics
        get() = appComponent.navigator

    protected val themeProvider
        get() = appComponent.resourceHelper

    protected val featureFlags
        get() = appComponent.cameraController
    //</editor-fold>

    //<editor-fold desc="Session Management">
    protected val sessionStore
        get() = appComponent.sessionStore

    //</editor-fold>
}

/** The settable presenter form some controllers assign; controllers with their own presenter keep theirs. */
var BaseController<*>.presenter: Presenter<*>?
    get() = assignedPresenter
    set(value) {
        // Routes through assignedPresenter, so assigning through this extension binds the
        // presenter just as setPresenter does.
        assignedPresenter = value
    }
