package app.bim

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.fields.Folder2
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.models.lib.BimWithVersionAndFolder
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * Presenter that will list all the bims in a given project.
 */
class BimListPresenter(
  view: BimListView,
  private val initialBimId: UUID?,
  private val deps: PresenterKeyDeps,
  private val callback: ResourceProvider
) : BasePresenter<BimListPresenter.BimListView>(view), BimListListener {

  companion object {
    const val ITEM_SPAN = 8
    /**
     * Item type shared by all folder entries of the adapter.
     */
    private val FOLDER_LIST_TYPE = ItemInfoImpl<Folder2>(ClassTagProvider.newTag(), Folder2::class.java)

    /**
     * Item type shared by all bim entries of the adapter.
     */
    private val BIM_LIST_TYPE = ItemInfoImpl<BimWithVersionAndFolder>(ClassTagProvider.newTag(),
      BimWithVersionAndFolder::class.java)

    /*
     This key is used for wrapping the default folder in case bim.folderId or bim.folderName is null.
     */
    private val DEFAULT_FOLDER_KEY = BimListPresenter::class.qualifiedName + ".default_folder_ai_id"

    val bimListType: ItemInfoImpl<BimWithVersionAndFolder>
      get() = BimListPresenter.BIM_LIST_TYPE

    val folderListType: ItemInfoImpl<Folder2>
      get() = BimListPresenter.FOLDER_LIST_TYPE
  }

  private val executorScheduler =
    ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)

  /**
   * View driven by [BimListPresenter].
   */
  interface BimListView : View2 {
    /**
     * Shows the list of bim plus the folder item entries into the UI.
     */
    fun showItems(adapterItems: List<AdapterItem<*>>, totalNumberOfActiveFolders: Int)

    /**
     * Shows the initially selected bim.
     */
    fun showInitialBim(initialBim: BimWithVersionAndFolder)

    /**
     * Shows an error message to the user.
     */
    fun showError(text: String)
  }

  /**
   * Provides the texts required by the presenter.
   */
  interface ResourceProvider {
    /**
     * Returns the default folder that the bims should be put into in case they dont have a folder
     * themselves.
     */
    fun getDefaultFolderName(): String

    fun getLoadErrorMessage(): String

    /**
     * Returns a generic error message to show when something went wrong.
     */
    fun getGenericErrorMessage(): String
  }

  /**
   * A folder gets its own id as key only when both id and name are present. Otherwise it becomes
   * the shared default folder, keyed by DEFAULT_FOLDER_KEY and named by the resource provider.
   */
  private fun buildFolderItem(folderId: UUID?,folderName: String?): AdapterItem<*> {
    if (folderId != null && folderName != null) {
      return AdapterItemImpl<Folder2>(folderId,
        Folder2.createFolderWithId(folderId, folderName), folderListType)
    } else {
      return AdapterItemImpl(BimListPresenter.DEFAULT_FOLDER_KEY,
        Folder2.createFolder(callback.getDefaultFolderName()),
        BimListPresenter.folderListType)
    }
  }

  override fun onBimsLoadStarted() {
  }

  override fun onBimsLoadFailed(throwable: Throwable) {
    view.showError(callback.getGenericErrorMessage())
  }

  /**
   * The raw list is sorted and filtered off the main thread on executorScheduler. The result
   * arrives on the main thread through BimsSubscriber.
   */
  override fun onBimsLoaded(data: List<BimWithVersionAndFolder>) {
    val calc = SortJobRunner
    val advancedSortedFilteredStore = FilteredStoreBuilder<BimWithVersionAndFolder>(deps.sortedStoreEqualityDeciderProvider.bimModels, null)
    val deferredData = DeferredCall(data, advancedSortedFilteredStore)
    calc.run(deferredData, executorScheduler, deps.schedulers.mainThread(), BimsSubscriber())
  }

  /**
   * Flattens the sorted bims into one adapter list. Each folder header is placed directly before
   * the first bim seen with that folderId.
   */
  private inner class BimsSubscriber : LogOnErrorSubscriber<Collection<BimWithVersionAndFolder>>() {
    override fun onNext(bims: Collection<BimWithVersionAndFolder>) {
      val resultItems: MutableList<AdapterItem<*>> = ArrayList()
      // Tracks which folderIds already have a header. A null folderId is a valid key here, so all
      // bims without a folder share one default header.
      val folderIds: MutableMap<UUID?, Int> = HashMap()

      var initialBim: BimWithVersionAndFolder? = null
      bims.forEach { bim ->
        if (bim.bimId == initialBimId) {
          initialBim = bim
        }
        val folderName = bim.folderName
        val folderId = if (folderName != null) bim.folderId else null

        // Headers are added only on the first occurrence of a folderId. Bims of the same folder
        // appear under one header only if the sorted input keeps them adjacent. For example, the
        // order A, B, A gives headers A and B, and the second A bim lands under header B.
        if (!folderIds.containsKey(folderId)) {
          resultItems.add(buildFolderItem(folderId, folderName))
          folderIds[folderId] = 0
        }

        val itemCountInsideFolder = folderIds[folderId]

        resultItems.add(AdapterItemImpl(bim.bimId, bim, bimListType))
      }

      // The initial bim is shown before the items. It stays null if no bim matches initialBimId or
      // initialBimId is null.
      initialBim?.let { view.showInitialBim(it) }
      // The folder count is the number of distinct headers, including the default one. An empty result
      // shows no items and a count of 0.
      view.showItems(resultItems, folderIds.keys.size)
    }

    /**
     * Sorting errors show the load message, while loader failures use the generic message.
     */
    override fun onError(e: Throwable?) {
      view.showError(callback.getLoadErrorMessage())
    }
  }
}
