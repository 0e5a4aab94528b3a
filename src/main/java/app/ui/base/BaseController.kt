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

abstract class BaseController<C> protected constructor(
        private val callbackInterface: KClass<C & Any>? = null,
        args: Bundle? = Bundle.EMPTY,
        private val excuseMeFromDefaultRetainMode: Boolean = false,
        private val _inMemorySaveableProviderImpl: SaveableMap = SaveableMap()) :
        Controller(args), SaveableValueProvider {
    private val lifecycleListeners = mutableSetOf<BaseLifecycleListener>()

    val appComponent: AppComponent
        get() = BaseApp.appComponent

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

    abstract val screenName: String

    /**
     * Reports retained only while the in-memory saveable map holds entries; subclasses may
     * override this.
     */
    open val isInMemoryRetained: Boolean
        get() = _inMemorySaveableProviderImpl.hasEntries()

    //<editor-fold desc="Lifecycle Listener">
    @CallSuper
    override fun onAttach(view: View) {
        super.onAttach(view)

        // Update theme settings if it gets out of sync
        val activity = activity
        // A theme that no longer matches the dark-mode setting makes the whole activity be
        // recreated on attach.
        if (activity != null && DarkModeManager.isThemeOutOfSync(activity)) {
            appComponent.activityTracker.onActivity(activity)
        }
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    /**
     * savedViewState is ignored; subclasses build their views only through createView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup,
            savedViewState: Bundle?): View {
        return createView(inflater, container)
    }

    /**
     * These are built during construction, before the init block registers them; dispatcher and
     * appComponent are read here, so both must be reachable at construction time.
     */
    private val eventBridge = EventBusRegistrar(dispatcher)
    private val presenterHost = LeakWatcher(appComponent.objectWatcher)
    private val presenterBinder = PresenterLeakTracker(presenterHost)
    private val dialogBinder = DialogLeakTracker(presenterHost)

    init {
        // Every controller starts in RELEASE_DETACH; this calls the superclass directly because
        // the override below throws unless the controller opted out.
        super.setRetainViewMode(RetainViewMode.RELEASE_DETACH)

        // Observers are registered in this order, so the event bridge, leak watcher, presenter and
        // dialog trackers and logger receive each callback in that sequence.
        addLifecycleObserver(eventBridge)

        addLifecycleObserver(presenterHost)
        addLifecycleObserver(presenterBinder)
        addLifecycleObserver(dialogBinder)

        addLifecycleObserver(LifecycleLogger())
    }

    /**
     * Changing the retain mode is only allowed when excuseMeFromDefaultRetainMode was passed as
     * true; otherwise any call throws, keeping RELEASE_DETACH fixed.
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

    @UiThread
    fun attachDialog(dialog: DialogHandle) = dialogBinder.trackDialog(dialog)
    //</editor-fold>

    //<editor-fold desc="Resource Provider">
    protected val resourceProvider: AppContext
        get() = appComponent.appContext

    protected fun getString(@StringRes stringResId: Int) = resourceProvider.getText(stringResId)

    protected fun getFormattedString(@StringRes stringResId: Int, vararg args: Any) =
            resourceProvider.getFormattedText(stringResId, *args)

    //</editor-fold>

    //<editor-fold desc="Saveable">
    override fun <T : Any?> createSaver(key: String, restoreEffect: (T) -> Unit,
            shouldSave: (T) -> Boolean): Saver<T, Any> =
            _inMemorySaveableProviderImpl.createSaver(key, restoreEffect, shouldSave)
    //</editor-fold>

    //<editor-fold desc="Event Bus">
    protected val dispatcher
        get() = appComponent.logger

    protected fun addCallbackListener(listener: Any) = eventBridge.register(listener)
    //</editor-fold>

    //<editor-fold desc="Interactions">

    protected val callbackTarget: C?
        @UiThread get() {
            // With no callbackInterface this always returns null. The parent controller is checked
            // before the activity, so a matching parent wins even when the activity also
            // implements C.
            if (callbackInterface != null) {
                val parentController = parentController
                val activity = activity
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
    //</editor-fold>

    //<editor-fold desc="Lifecycle Listener">
    @UiThread
    fun addLifecycleObserver(listener: BaseLifecycleListener) {
        // The listener is kept locally as well as added to the controller, so handleBack can ask
        // every observer whether to retain.
        lifecycleListeners.add(listener)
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

    protected val filesCacher
        get() = appComponent.filesCacher

    protected val navigator2
        get() = appComponent.dialogHost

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

    protected val database
        get() = appComponent.database

    protected val daosProvider
        get() = appComponent.daos

    protected val searchCache
        get() = appComponent.searchIndex

    //</editor-fold>

    //<editor-fold desc="Utilities">
    protected val locationProvider
        get() = appComponent.clock

    protected val pdfRenderer
        get() = appComponent.viewportCache

    protected val imageLoader
        get() = appComponent.imageLoader
    //</editor-fold>

    //<editor-fold desc="Back Press handling">
    override fun handleBack(): Boolean {
        // Any registered listener that reports shouldRetain consumes the back press, and the
        // superclass handling is then skipped.
        val isRetainingState = lifecycleListeners.any(BaseLifecycleListener::shouldRetain)

        return isRetainingState || super.handleBack()
    }
    //</editor-fold>

    //<editor-fold desc="Analytics">
    protected val metricsDeps
        get() = appComponent.tagger

    protected val analytics
        get() = appComponent.syncService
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
