/*
 * Ties cache cleanup to a controller's lifecycle. After the view attaches, it clears the two-level
 * cache's disk side and every in-memory tile cache. Before the controller is destroyed, it trims
 * the tile caches and then clears the two-level cache.
 */
package app.lifecycle

import android.view.View
import com.bluelinelabs.conductor.Controller
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.ui.lib.SheetImageCache

class CacheLifecycleListener(
    private val twoLevelCache: TwoLevelCache,
    private val inMemoryTilesCaches: List<SheetImageCache>
) : BaseLifecycleListener() {

    /**
     * This runs on every attach, not only the first.
     */
    override fun postAttach(controller: Controller, view: View) {
        super.postAttach(controller, view)
        // on attach, clear the disk cache and the in-memory tile caches
        twoLevelCache.clearDisk()
        inMemoryTilesCaches.forEach { it.clear() }
    }

    override fun preDestroy(controller: Controller) {
        super.preDestroy(controller)

        inMemoryTilesCaches.forEach { it.trim() }
        twoLevelCache.clear()
    }
}
