package app.sync3

import api.ServiceCreator
import app.dratevel.ProjectRoleStore
import app.sync.ModelRegistry
import app.sync2.TableMigrationTracker
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.tables.TableInsignia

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

  fun createListFetcher(tableInsignia: TableInsignia): SyncInfoSource.RegionSyncInfoSource? = when (tableInsignia) {
    TableInsignia.MARKUP_SYMBOLS -> MarkupSymbolStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableInsignia.MARKUP_SYMBOL_CATEGORIES -> MarkupSymbolCategoryStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableInsignia.MARKUP_SYMBOL_CATEGORY_SYMBOLS -> MarkupSymbolCategorySymbolStoreProvider(fetcherFactory, appModule, modelRegistry)()
    TableInsignia.PROJECTS -> ProjectStoreProvider(fetcherFactory, appModule, modelRegistry)()
    else -> null
  }

  fun createBatchFetcher(tableInsignia: TableInsignia): SyncInfoSource.ProjectSyncInfoSource? {
    if (!tableMigrationTracker.canMigrate(tableInsignia)) return null
    return when (tableInsignia) {
      TableInsignia.LOCATIONS -> LocationStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableInsignia.MARKUPS -> MarkupStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableInsignia.MULTI_HYPERLINKS -> MultiHyperlinkStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableInsignia.SHEET_UPLOADS -> SheetUploadStoreProvider(fetcherFactory, appModule, modelRegistry)()
      TableInsignia.REPORT_TEMPLATES -> ReportTemplateStoreProvider(
        fetcherFactory, appModule, modelRegistry, daosProvider, projectRoleStore, sessionUserStore
      )()
      else -> null
    }
  }
}
