package sync

import api.ServiceCreator
import app.config.AppConfigManager
import app.dratevel.ProjectRoleStore
import app.sync.ModelRegistry
import com.squareup.moshi.Moshi
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DeviceUserDao
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.tables.TableInsignia
import net.cydalio.models.remoteModels.RemoteModel
import org.joda.time.format.DateTimeFormatter
import repositories.QrRepository

/**
 * Builds the device-level repositories and call stores from the services AppComponent3 hands in;
 * it is also the AppDependencies they read.
 */
class DeviceComponent(
    private val appConfigManager: AppConfigManager,
    private val moshi: Moshi,
    private val modelRegistry: ModelRegistry,
    override val appLibrary: SessionUserStore,
    override val database: ProjectRoleStore,
    override val projectUserDao: ProjectUserDao,
    private val deviceUserDao: DeviceUserDao,
    override val settings: ServiceCreator,
    override val isoDateTimeFormatter: DateTimeFormatter
) : RepositoryProvider, AppDependencies, QrRepository {

    override val projectRepository: MarketingConfigDelegate by lazy { MarketingConfigDelegate(this) }
    override val formRepository: UserNotificationSyncListener by lazy {
        UserNotificationDelegate(this, modelRegistry.entityTaggingFactory)
    }
    override val taskRepository: RemoteUserStore by lazy {
        UserRemoteDataSource(moshi, appConfigManager, this, modelRegistry.attachmentFactory)
    }
    override val syncRepository: ProjectRemoteStore by lazy {
        ProjectRepository(this, modelRegistry.formSectionRecordInputFactory)
    }

    // TableSyncCoordinator enqueues MARKUP_SYMBOLS, MARKUP_SYMBOL_CATEGORIES and
    // MARKUP_SYMBOL_CATEGORY_SYMBOLS with these three stores, in that order.
    override val completedCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createIxveVanDelegate(this, modelRegistry.ixveVanDao)
    }
    override val pendingCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createIxveVanCategoryDelegate(this, modelRegistry.ixveVanCategoryDao)
    }
    override val failedCallStore: PersistedCallStore<*> by lazy {
        ApiDelegateFactory.createIxveVanCategorySymbolDelegate(this, modelRegistry.ixveVanCategorySymbolDao)
    }

    private val taskCallStore by lazy { TaskSync(this, modelRegistry.bimVersionFactory) }

    @Suppress("UNCHECKED_CAST")
    override fun getCallStoreForTable(tableInsignia: TableInsignia): PersistedCallStore<RemoteModel<Any>> = when (tableInsignia) {
        TableInsignia.REMOTE_USERS -> taskRepository
        TableInsignia.REMOTE_PROJECTS -> syncRepository
        TableInsignia.REMOTE_USER_NOTIFICATIONS -> formRepository
        TableInsignia.REMOTE_TASKS -> taskCallStore
        TableInsignia.MARKUP_SYMBOLS -> completedCallStore
        TableInsignia.MARKUP_SYMBOL_CATEGORIES -> pendingCallStore
        TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> failedCallStore
        else -> throw IllegalArgumentException("No call store for $tableInsignia")
    } as PersistedCallStore<RemoteModel<Any>>

    override val syncState: QrRepository
        get() = this
}
