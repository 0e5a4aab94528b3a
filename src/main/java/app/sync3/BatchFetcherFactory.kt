package app.sync3

import api.ServiceCreator
import app.dratevel.ProjectRoleStore
import app.sync.ModelRegistry
import app.sync2.TableMigrationTracker
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableName

/**
 * Hands the sync coordinator the batch fetcher of a table, built by the per-table store providers.
 * Tables without a provider get null. Project tables use the batch path only once the migration
 * tracker lets them.
 */
class BatchFetcherFactory(
  private val modelRegistry: ModelRegistry,
  private val fetcherFactory: SyncFetcherFactory,
  private val daosProvider: DaosProvider,
  private val projectRoleStore: ProjectRoleStore,
  private val sessionUserStore: SessionUserStore,
  serviceCreator: ServiceCreator,
  private val tableMigrationTracker: TableMigrationTracker
) {

  private val appModule = object : AppModuleProvider {
    override val apiEndPointsProvider: ServiceCreator = serviceCreator
  }

  fun createListFetcher(tableName: TableName): SyncInfoSource.RegionSyncInfoSource? = when (tableName) {
    TableName.MARKUP_SYMBOLS -> MarkupSymbolStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableName.MARKUP_SYMBOL_CATEGORIES -> MarkupSymbolCategoryStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableName.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> MarkupSymbolCategorySymbolStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableName.PROJECTS -> ProjectStoreProvider(fetcherFactory, appModule, modelRegistry)()
    else -> null
  }

  fun createBatchFetcher(tableName: TableName): SyncInfoSource.ProjectSyncInfoSource? {
    if (!tableMigrationTracker.canMigrate(tableName)) return null
    return when (tableName) {
      TableName.LOCATIONS -> LocationStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableName.MARKUPS -> MarkupStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableName.MULTI_HYPERLINKS -> MultiHyperlinkStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableName.SHEET_UPLOADS -> SheetUploadStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableName.REPORT_TEMPLATES -> ReportTemplateStoreProvider(
        fetcherFactory, appModule, modelRegistry, daosProvider, projectRoleStore, sessionUserStore
      )()
      else -> null
    }
  }
}
