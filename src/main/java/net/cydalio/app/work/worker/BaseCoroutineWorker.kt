/*
 * Base class for suspending WorkManager workers that gives subclasses one-line access to shared
 * app dependencies. Each property is a custom getter that reads from a ComponentHolderImpl owned
 * by this worker instance. Because they are getters rather than stored fields, every access goes
 * back to the holder, so a subclass sees whatever the holder returns at that moment.
 */
package net.cydalio.app.work.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.squareup.moshi.Moshi
import app.coroutines.DispatcherProvider
import app.di.ComponentHolder
import app.di.ComponentHolderImpl
import app.events.EventBus
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DaosProvider
import okhttp3.OkHttpClient
import app.sync2.NetworkInformation
import app.network.SyncStatusListener

abstract class BaseCoroutineWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), ComponentHolder {
    /**
     * Created once per worker instance. The holder's property names do not match the types they
     * return (for example dataRegistry yields AppContext), so check the declared type when adding
     * a getter.
     */
    private val dependencies = ComponentHolderImpl()

    override val coreComponent: AppComponent get() = dependencies.coreComponent

    val appContext: AppContext get() = dependencies.dataRegistry

    val syncStatusListener: SyncStatusListener get() = dependencies.queryProvider

    val sessionUserStore: SessionUserStore get() = dependencies.fileStore

    val daosProvider: DaosProvider get() = dependencies.daosProvider

    val eventBus: EventBus get() = dependencies.eventBus

    val dispatcherProvider: DispatcherProvider get() = dependencies.taskRunner

    val moshi: Moshi get() = dependencies.moshi

    val networkInformation: NetworkInformation get() = dependencies.settings

    val okHttpClient: OkHttpClient get() = dependencies.okHttpClient

    val twoLevelCache: TwoLevelCache get() = dependencies.twoLevelCache
}
