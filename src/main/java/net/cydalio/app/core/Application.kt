package net.cydalio.app.core

import app.analytics.Analytics
import app.analytics2.MixpanelTracker
import diagnostics.HttpClientConfigurer
import leakcanary.AppWatcher
import net.cydalio.app.lib.ActivityLogger
import net.cydalio.app.lib.AppContext

/**
 * The app's android.app.Application: starts the process-wide trackers and hands the component
 * builder (AppInitializer) the pieces it takes from the application.
 */
class Application : android.app.Application() {

    /** Told when the system asks the process to trim memory (AppComponent2 drops its memory cache). */
    interface ApplicationCallbacks {
        fun onTrimMemory(level: Int)
    }

    private val trimMemoryListeners = mutableListOf<ApplicationCallbacks>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        MixpanelTracker.init(this, getString(net.cydalio.app.R.string.mixpanel_token))
        Analytics.initialize(this)
        ActivityLogger.register(this)
        // AppComponent2.objectWatcher (LeakWatcher) needs AppWatcher installed; its library's
        // manifest provider is not started where manifests are not merged (Robolectric).
        if (!AppWatcher.isInstalled) AppWatcher.manualInstall(this)
    }

    /** The HTTP client configurer the component builds its OkHttp clients with. */
    fun createComponent(appContext: AppContext): HttpClientConfigurer = HttpClientConfigurer()

    fun addTrimMemoryListener(listener: ApplicationCallbacks) {
        synchronized(trimMemoryListeners) { trimMemoryListeners += listener }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        synchronized(trimMemoryListeners) { trimMemoryListeners.toList() }.forEach { it.onTrimMemory(level) }
    }

    companion object {
        private lateinit var instance: Application

        fun instance(): Application = instance
    }
}
