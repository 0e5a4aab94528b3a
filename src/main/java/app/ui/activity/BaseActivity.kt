/*
 * Provides the base for this app's activities: it applies the resolved theme and an optional
 * layout in onCreate, and exposes the services of the shared AppComponent to subclasses.
 * Listeners, the activity included, are kept in a set and registered with the event bus only
 * between onResume and onPause. Dialogs go through a DialogRegistry that follows onStart/onStop
 * and saves and restores its state with the instance state. Per-project request runners get a role
 * checker; for a non-null project id that checker is a permission presenter whose dialogs come
 * back through showDialog.
 */
package app.ui.activity

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import app.dialog3.DialogHandle
import app.dialog3.DialogRegistry
import app.events.EventBus
import app.startup.AppInitializer
import app.sync2.AuthApi
import forms.ServiceRegistry
import net.cydalio.app.R
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.AppRestarter
import net.cydalio.app.lib.DateTimeFormatters
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.ui.lib.DisabledRoleChecker
import net.cydalio.app.ui.lib.PermissionDialogPresenter
import net.cydalio.app.ui.lib.RoleAccessChecker
import net.cydalio.app.ui.lib.RxSingleRunner
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.app.ui.lib.UiThreadRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.logger.Lumber
import net.cydalio.settings.DarkModeManager
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Should contain shared flow functionality for app wide actions.
 */
abstract class BaseActivity @JvmOverloads constructor(
    @field:LayoutRes private val layoutResId: Int? = null) : AppCompatActivity() {

    /**
     * Receives every dialog from showDialog. It is resumed in onStart, paused in onStop, and its
     * state travels in the saved-instance Bundle.
     */
    private val dialogRegistry: DialogRegistry = DialogRegistry()
    /**
     * A HashSet, so adding the same listener twice keeps one entry. Its contents are registered on
     * the event bus in onResume and unregistered in onPause.
     */
    private val listeners: MutableCollection<Any> = HashSet()
    /**
     * True from registerListeners until unregisterListeners. addListeners and removeListeners
     * check it to decide whether to touch the bus at once.
     */
    private var listenersRegistered = false

    /**
     * Built on first use, by the first project presenter. Presenters get it only weakly, so this
     * field is what keeps it reachable for as long as the activity lives.
     */
    private val dialogListener by lazy { DialogListener(this) }

    /**
     * The runners get the permission presenters only weakly, so this list is what keeps them alive.
     */
    private val presenters: MutableList<RoleAccessChecker> = ArrayList()

    /**
     * A null project id gets a checker that disables role checks. Otherwise a permission presenter
     * is built, kept by this activity and handed to the runner weakly.
     */
    protected fun createProjectSession(projectId: UUID?): SingleRequestRunner {
        var reference: WeakReference<RoleAccessChecker>

        if (projectId == null) {
            reference = WeakReference(DisabledRoleChecker)
        }
        else {
            reference = createProjectRef(projectId)
        }

        // The runner holds the checker only weakly. For a project id, the presenters list keeps
        // that checker alive.
        return RxSingleRunner(getRxSchedulers(), getToaster(), reference)
    }

    /**
     * The JvmName stops this property's getter from clashing with the getAppComponent() function
     * below, which has the same JVM signature.
     */
    @get:JvmName("appComponentValue")
    val appComponent: AppComponent
        get() = AppInitializer.getAppComponent()

    fun getAppComponent() = appComponent

    protected fun getAppContext() : AppContext {
        return appComponent.appContext
    }

    protected fun getAppRestarter(): AppRestarter {
        return AppRestarter(appComponent.appContext)
    }

    protected fun getUiChangePipe(): UiChangeAgent {
        return appComponent.curationStore
    }

    protected fun getSessionUserStore(): SessionUserStore {
        return appComponent.userRepository
    }

    protected fun getDaosProvider(): DaosProvider {
        return appComponent.daos
    }

    protected fun getDateTimeFormatters(): DateTimeFormatters {
        return appComponent.syncManager
    }

    protected fun getServiceRegistry(): ServiceRegistry {
        return appComponent.formatter
    }

    protected fun getEventBus(): EventBus {
        return appComponent.logger
    }

    protected fun getRxSchedulers(): RxSchedulers {
        return appComponent.schedulers
    }

    /**
     * onCreate calls this after super.onCreate, so the theme follows DarkModeManager's choice for
     * this activity.
     */
    @StyleRes
    override fun getThemeResId(): Int {
        return DarkModeManager.resolveThemeResId(this)
    }

    protected fun getToaster(): Toaster {
        return appComponent.dialogHost
    }

    protected fun getTwoLevelCache(): TwoLevelCache {
        return appComponent.twoLevelCache
    }

    protected fun getUiThreadRunner(): UiThreadRunner {
        return appComponent.navigator
    }

    protected fun getUsersApi(): AuthApi {
        return appComponent.sessionStore
    }

    // The other names subclasses read these members by.
    protected val daos get() = getDaosProvider()
    /**
     * These JvmNames give the properties getters distinct from the explicit get...() functions,
     * which would otherwise have the same JVM names.
     */
    @get:JvmName("daosProviderValue") protected val daosProvider get() = getDaosProvider()
    @get:JvmName("twoLevelCacheValue") protected val twoLevelCache get() = getTwoLevelCache()
    @get:JvmName("dateTimeFormattersValue") protected val dateTimeFormatters get() = getDateTimeFormatters()
    protected val formatters get() = getDateTimeFormatters()
    protected val dateTimeProvider get() = getDateTimeFormatters()
    protected val uiChangeAgent get() = getUiChangePipe()
    protected val curationDatabase get() = getUiChangePipe()
    protected val curationStore get() = getUiChangePipe()
    @get:JvmName("serviceRegistryValue") protected val serviceRegistry get() = getServiceRegistry()
    protected val imageStore get() = getServiceRegistry()
    protected val analytics get() = getServiceRegistry()
    @get:JvmName("uiThreadRunnerValue") protected val uiThreadRunner get() = getUiThreadRunner()

    /**
     * Rethrows any IllegalStateException unless its message contains the state-loss text, matched
     * ignoring case. A null message is rethrown too.
     */
    override fun onBackPressed() {
        try {
            super.onBackPressed()
        }
        catch (e: IllegalStateException) {
            val message = e.message

            if (message == null || !message.contains("Can not perform this action after onSaveInstanceState", true)) {
                throw e
            }
            else {
                // state-loss errors after the state was saved are only logged
                Lumber.logger.d(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // opt out of the enforced edge to edge layout
        theme.applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false)

        // The opt-out style is applied to the theme before super.onCreate runs.
        super.onCreate(savedInstanceState)

        // Puts the activity into the listener set before its first onResume, so it gets subscribed
        // then.
        registerSelf()
        setTheme(getThemeResId())

        // The layout is set last, after setTheme, so it inflates with the resolved theme. A null
        // layout id leaves setting the content to subclasses.
        layoutResId?.let { setContentView(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up/home button behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Bus listeners are dropped before super.onPause, so no events arrive while paused.
        unregisterListeners()
        super.onPause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        dialogRegistry.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        registerListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        dialogRegistry.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        // The dialog registry follows the visible lifetime (start/stop), not the resumed one.
        dialogRegistry.onResume()
    }

    override fun onStop() {
        dialogRegistry.onPause()
        super.onStop()
    }

    fun showDialog(dialog: DialogHandle) {
        dialogRegistry.attachDialog(dialog)
    }

    /**
     * The presenter is added to presenters, which holds it strongly, and only a weak reference is
     * returned. The activity and dialogListener are passed to it weakly too.
     */
    private fun createProjectRef(projectId: UUID): WeakReference<RoleAccessChecker> {
        return WeakReference(
            PermissionDialogPresenter(
                projectId,
                appComponent,
                WeakReference(this),
                WeakReference(dialogListener)
            ).also { presenters.add(it) }
        )
    }

    /**
     * Listeners are taken off the bus only while registered, since otherwise they are not on it.
     */
    private fun removeListeners(vararg listeners: Any) {
        this.listeners.removeAll(listeners)

        if (listenersRegistered) {
            for (listener in listeners) {
                getEventBus().unregister(listener)
            }
        }
    }

    private fun registerListeners() {
        for (listener in listeners) {
            getEventBus().register(listener)
        }

        listenersRegistered = true
    }

    /**
     * Removing and then adding leaves one entry for this activity. If the bus is live, the
     * activity is unregistered from it and registered again.
     */
    private fun registerSelf() {
        removeListeners(this)
        addListeners(this)
    }

    private fun unregisterListeners() {
        for (listener in listeners) {
            getEventBus().unregister(listener)
        }

        listenersRegistered = false
    }

    /**
     * Holds the activity strongly. Its only strong holder is the activity's own lazy field.
     */
    private class DialogListener(private val activity: BaseActivity) : PermissionDialogPresenter.DialogListener {

        override fun onPermissionDialogReady(dialog: DialogHandle) = activity.showDialog(dialog)
    }

    /**
     * A listener added while resumed is registered with the bus at once. One added earlier, for
     * example from a subclass init block, is registered at the next onResume.
     */
    protected fun addListeners(vararg listeners: Any) {
        this.listeners.addAll(listeners)

        if (listenersRegistered) {
            for (listener in listeners) {
                getEventBus().register(listener)
            }
        }
    }
}
