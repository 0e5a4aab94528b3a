package app

import net.cydalio.app.core.AppComponent

/**
 * The application's component as controllers reach it: AppInitializer sets it once it has built
 * the component.
 */
object BaseApp {
    lateinit var appComponent: AppComponent
}
