/*
 * Builds and holds the app's cache objects, each created lazily on first read and then reused for
 * the life of the module. The file-location manager drives the two-level cache: its reported
 * location and directory lookups decide where the plan, temp and fillable-PDF directories live,
 * while upload and ephemeral stay on the primary location. The tile caches size their
 * high-resolution pair from the main memory cache, so reading tilesCache also builds memoryCache.
 */
package net.cydalio.app.core

import app.cache2.InMemoryCacheImpl
import app.cache2.KeyValueCache
import app.events.EventBus
import java.io.File
import net.cydalio.app.cache.CacheLocationManager
import net.cydalio.app.cache.DefaultTwoLevelCache
import net.cydalio.app.cache.LocatedCache
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.DatabaseFilesCacher
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.lib.BitmapMemoryCache
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.db.daos.DaosProvider

class CacheModule(private val dependencies: Dependencies) {
    /**
     * Members are read only inside the lazy initializers below, so nothing is taken from the host
     * until a property that needs it is first accessed.
     */
    interface Dependencies {
        val appContext: AppContext

        val config: RxSchedulers
        val daos: DaosProvider
        val logger: EventBus
        val fileUploader: ThreadPools
    }

    /**
     * Only the floorplan and temp subdirectories are managed here; the twoLevelCache suppliers
     * reread its location on every call.
     */
    val fileCache: LocatedCache by lazy {
        CacheLocationManager(
            appContext = dependencies.appContext,
            schedulers = dependencies.config,
            subDirectories = listOf("floorplan", "temp")
        )
    }

    val cacheKeyFactory: KeyValueCache by lazy {
        InMemoryCacheImpl()
    }

    val memoryCache: SheetImageCache by lazy {
        // Capacity is a quarter of the JVM's max heap, converted to Int; a 512 MiB heap gives
        // 134217728.
        BitmapMemoryCache(((Runtime.getRuntime().maxMemory() / 4).toInt()))
    }

    val thumbnailCache: SheetImageCache by lazy {
        BitmapMemoryCache(17305600)
    }

    /**
     * Each high-resolution cache gets half of memoryCache.count, so the first read here forces
     * memoryCache to be built; the low-resolution pair uses the same fixed size as thumbnailCache.
     */
    val tilesCache: SheetCompareCache by lazy {
        SheetCompareCache(
            primaryInMemoryTilesCacheForLowRes = BitmapMemoryCache(17305600),
            secondaryInMemoryTilesCacheForLowRes = BitmapMemoryCache(17305600),
            primaryInMemoryTilesCacheForHighRes = BitmapMemoryCache(memoryCache.count / 2),
            secondaryInMemoryTilesCacheForHighRes = BitmapMemoryCache(memoryCache.count / 2)
        )
    }

    val twoLevelCache: TwoLevelCache by lazy {
        // Always reports PRIMARY, which pins the upload and ephemeral directories there.
        val primary: ValueSupplier<TwoLevelCache.Location> = object : ValueSupplier<TwoLevelCache.Location> {
            override fun getValue(): TwoLevelCache.Location =
                TwoLevelCache.Location.PRIMARY
        }

        // Reads fileCache.location on each call rather than once, so the plan, temp and
        // fillable-PDF directories follow whatever location fileCache reports at that moment.
        val secondary: ValueSupplier<TwoLevelCache.Location> = object : ValueSupplier<TwoLevelCache.Location> {
            override fun getValue(): TwoLevelCache.Location =
                fileCache.location
        }

        // Directory lookups and mount checks are forwarded to fileCache for whichever location is
        // asked about.
        val locationCallback: DefaultTwoLevelCache.LocationCallback = object : DefaultTwoLevelCache.LocationCallback {
            override fun getDirectoryFile(location: TwoLevelCache.Location): File? = fileCache.getFile(location)

            override fun isMounted(location: TwoLevelCache.Location): Boolean = fileCache.exists(location)
        }

        DefaultTwoLevelCache.createCache(
            appContext = dependencies.appContext,
            "floorplan",
            "temp",
            "upload",
            "ephemeral",
            "fillable_pdf",
            planDirLocationProvider = secondary,
            tempDirLocationProvider = secondary,
            uploadDirLocationProvider = primary,
            ephemeralDirLocationProvider = primary,
            fillablePdfDirLocationProvider = secondary,
            callback = locationCallback
        ).apply {
            // Runs once, on the newly created cache, before the lazy value is returned to any
            // caller.
            clear()
        }

    }

    /**
     * Arguments are positional, so their order must match the DatabaseFilesCacher constructor.
     */
    val filesCacher: FilesCacher by lazy {
        DatabaseFilesCacher(
            dependencies.daos.fileToBeCachedDao,
            dependencies.logger,
            dependencies.config,
            dependencies.fileUploader
        )
    }

    /**
     * As a data class, equality and copy cover only these four caches, not allCaches.
     */
    data class SheetCompareCache(
        val primaryInMemoryTilesCacheForHighRes: SheetImageCache,
        val primaryInMemoryTilesCacheForLowRes: SheetImageCache,
        val secondaryInMemoryTilesCacheForHighRes: SheetImageCache,
        val secondaryInMemoryTilesCacheForLowRes: SheetImageCache
    ) {

        /**
         * The order is fixed as primary high, primary low, secondary high, secondary low,
         * regardless of the named-argument order used in tilesCache.
         */
        val allCaches: List<SheetImageCache> by lazy {
            listOf(
                primaryInMemoryTilesCacheForHighRes,
                primaryInMemoryTilesCacheForLowRes,
                secondaryInMemoryTilesCacheForHighRes,
                secondaryInMemoryTilesCacheForLowRes
            )
        }
    }

    companion object
}
