/*
 * Turns loaded folders and attachments into one ordered list of adapter items and hands the slice
 * for the open folder to a view. Each load is sorted on a background scheduler, and the result
 * arrives on the main thread in a subscriber. The subscriber stores it in a delegated property
 * whose block calls updateAndDispatchAdapterItemsToView with the navigation stack's current folder
 * and search term. That rebuild waits until both loads have finished or failed. Then it flattens
 * the data, filters it to the selected folder, starts an asynchronous attachment count and
 * renders. The navigation stack belongs to the callback and is shared with
 * CurrentFolderExcludingMatcher.
 */
package attachments2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import adapter.isSameViewTypeAndClass
import app.filter.list.AdapterItemImpl
import app.files.FolderNavigationInfo
import app.files.FolderNavigationStack
import app.listitems.PresenterKeyDeps
import app.observable.ObservableFactory
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.Multimap
import java.util.UUID
import java.util.regex.Pattern
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.logger.Lumber
import net.cydalio.models.Attachment
import net.cydalio.models.Folder
import net.cydalio.models.Listable
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserRole
import rx.Single

/**
 * Comparator-shaped function type, implemented by ListItemOrder.
 */
private typealias ItemOrder = (AdapterItem<*>, AdapterItem<*>) -> Int

/** Folders before attachments, then by display name. */
private fun AdapterItem<*>.sortKey(): String =
  (if (getItem() is Attachment) "1" else "0") + (getItem() as Listable<*>).listDisplayName

class FolderListPresenter(
  view: FolderListView,
  private val deps: PresenterKeyDeps,
  private val callback: FolderListCallback
) : BasePresenter<FolderListPresenter.FolderListView>(view),
  FoldersView,
  AttachmentsView,
  FolderListContract,
  UserActionListener {
  
  /**
   * Sort jobs for both loads run on this scheduler; results are observed on the main thread.
   */
  private val backgroundScheduler: ExecutorScheduler = ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)
  /**
   * Given a lambda rather than the map itself, because the property is reassigned on every load;
   * the tracker always reads the latest one.
   */
  private val folderCounter = FolderCountTracker({ folderIdSortedAttachmentAdapterItemsMultimap }, deps)
  /**
   * Set only during a rebuild, when a loaded folder matches the selected id; refresh falls back to
   * it when there is no earlier navigation entry.
   */
  private var currentFolderId: UUID? = null
  private var currentFolderName: String? = null
  /**
   * Both flags gate the rebuild. Error paths set them too, so one failed load does not block
   * rendering of the other.
   */
  private var foldersLoaded = false
  private var attachmentsLoaded = false
  /**
   * allItems is the whole flattened tree; currentItems is the part shown for the selected folder.
   */
  private var allItems: List<AdapterItem<*>> = listOf()
  private var currentItems: List<AdapterItem<*>> = listOf()
  
  private var sortedRegularFolderVmAdapterItems: List<AdapterItem<Folder>> by ObservableFactory.create(emptyList()) {
    updateAndDispatchAdapterItemsToView(backstackManager.current.folderId, backstackManager.current.searchTerm)
  }
  
  private var folderIdSortedAttachmentAdapterItemsMultimap: Multimap<UUID?, AdapterItem<*>> by ObservableFactory.create(ArrayListMultimap.create()) {
    updateAndDispatchAdapterItemsToView(backstackManager.current.folderId, backstackManager.current.searchTerm)
  }
  
  /**
   * Goes back to the previous navigation entry if there is one, otherwise re-renders the last
   * matched folder with no search term.
   */
  override fun refresh() {
    if (backstackManager.hasPrevious()) {
      backstackManager.pop()?.let { updateAndDispatchAdapterItemsToView(it.folderId, it.searchTerm) }
    } else {
      updateAndDispatchAdapterItemsToView(currentFolderId)
    }
  }
  
  /**
   * With no patterns the given list is ignored and the current folder's contents are returned;
   * otherwise the already filtered items are sorted with folders first, then by display name.
   */
  override fun filterItems(filteredList: List<AdapterItem<*>>, filterPatterns: List<Pattern>): List<AdapterItem<*>> {
    return if (filterPatterns.isEmpty()) {
      filterItemsForFolder(backstackManager.current.folderId)
    } else {
      filteredList.sortedWith(Comparator(ListItemOrder))
    }
  }
  
  /**
   * The previous location is pushed before the current one is replaced, so refresh can pop back to
   * it.
   */
  override fun onFolderInfoChanged(previousFolderInfo: FolderNavigationInfo, currentFolderInfo: FolderNavigationInfo) {
    backstackManager.push(previousFolderInfo)
    backstackManager.updateCurrent(currentFolderInfo)
  }
  
  override fun onFoldersLoading() {}
  
  override fun onAttachmentsLoaded(attachments: List<Attachment>) {
    SortJobRunner.run(
      DeferredCall(attachments, FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.attachments, deps.opDecidersProvider.attachmentDecider())),
      backgroundScheduler,
      deps.schedulers.mainThread(),
      AttachmentsSubscriber()
    )
  }
  
  override fun onAttachmentsError(throwable: Throwable) {
    showAttachmentsError()
  }
  
  override fun onRetry() {
    super.onRetry()
  }
  
  override fun onLoading() {}
  
  /**
   * A null folder id and null search term mean the root with no search.
   */
  override fun navigateToRoot() {
    with(backstackManager) {
      updateCurrent(FolderNavigationInfo(
        null,
        null
      ))
    }
  }
  
  override fun updateCurrentFolderInfo(currentFolderInfo: FolderNavigationInfo) {
    backstackManager.updateCurrent(currentFolderInfo)
  }
  
  override fun onProjectUserChanged(projectUser: ProjectUser) {
    view.showProjectUserRole(projectUser.role)
  }
  
  /**
   * Example: a root attachment A, folder F1 holding a1 and folder F2 give allItems [A, F1, a1,
   * F2]. Attachments keyed by an id that matches no loaded folder are left out.
   */
  override fun updateAndDispatchAdapterItemsToView(selectedFolderId: UUID?, searchTerm: String?) {
    if (!foldersLoaded || !attachmentsLoaded) return
    val newItems = mutableListOf<AdapterItem<*>>()
    
    showAttachmentNames(selectedFolderId)
    // Cleared at root; otherwise the old name stays unless the loop below finds a folder with the
    // selected id.
    currentFolderName = if (selectedFolderId == null) null else currentFolderName
    
    val rootItems = folderIdSortedAttachmentAdapterItemsMultimap.get(null)
    if (rootItems.isNotEmpty()) {
      newItems.addAll(rootItems)
    }
    
    sortedRegularFolderVmAdapterItems.forEach { folder ->
      newItems.add(folder)
      
      val folderId = folder.getItem().id
      
      if (folderId == selectedFolderId) {
        currentFolderName = folder.getItem().name
        currentFolderId = folder.getItem().id
      }
      
      // Each folder is followed directly by its own attachments, in the order the multimap keeps
      // for that key.
      newItems.addAll(folderIdSortedAttachmentAdapterItemsMultimap[folderId])
    }
    
    allItems = newItems
    // Must come after allItems is assigned, because filterItemsForFolder reads it.
    currentItems = filterItemsForFolder(selectedFolderId)
    
    // The counts arrive later on the main thread; rendering does not wait for them.
    folderCounter.refreshCounts()
    renderFolderContents(selectedFolderId, searchTerm)
  }
  
  override fun onFoldersLoaded(folders: List<Folder>) {
    SortJobRunner.run(
      DeferredCall(folders, FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.folders, deps.opDecidersProvider.folderDecider())),
      backgroundScheduler,
      deps.schedulers.mainThread(),
      FoldersSubscriber()
    )
    // Registered from the raw list at once, while the sorted copy is still being built in the
    // background.
    folderCounter.registerFolders(folders)
  }
  
  override fun onFoldersError(throwable: Throwable) {
    showFoldersError()
  }
  
  private fun showAttachmentNames(folderId: UUID?) {
    val currentAttachments = folderIdSortedAttachmentAdapterItemsMultimap[folderId].map { attachment ->
      (attachment.getItem() as Attachment).name
    }
    view.showAttachmentNameList(currentAttachments)
  }
  
  private fun renderFolderContents(selectedFolderId: UUID?, searchTerm: String?) {
    view.showFolderContents(selectedFolderId, currentFolderName, searchTerm, currentItems, allItems)
  }
  
  private fun showError(errorText: String) {
    view.showError(errorText)
  }
  
  /**
   * Keeps folders whose parent id equals folderId and attachments stored in it. With null it keeps
   * root-level folders and root attachments.
   */
  private fun filterItemsForFolder(folderId: UUID?) = allItems.filter {
    isSameViewTypeAndClass(folderItemType, it) && (it.getItem() as Folder).folderId == folderId ||
      isSameViewTypeAndClass(attachmentItemType, it) && (it.getItem() as Attachment).folderId == folderId
  }.sortedWith(ItemOrderComparator())
  
  /**
   * Marking the load finished and storing an empty map lets the list still render folders once
   * they arrive.
   */
  private fun showAttachmentsError() {
    attachmentsLoaded = true
    folderIdSortedAttachmentAdapterItemsMultimap = ArrayListMultimap.create()
    showError(callback.attachmentsErrorMessage)
  }
  
  private fun showFoldersError() {
    foldersLoaded = true
    sortedRegularFolderVmAdapterItems = listOf()
    showError(callback.foldersErrorMessage)
  }
  
  private inner class FoldersSubscriber : IgnoreErrorSubscriber<SortedStore<Folder>>() {
    override fun onNext(folders: SortedStore<Folder>) {
      foldersLoaded = true
      val newAdapterFolders = mutableListOf<AdapterItem<Folder>>()
      folders.forEach { folder ->
        val folderItem = AdapterItemImpl(folder.id, folder, folderItemType, CurrentFolderExcludingMatcher(deps.matchersProvider.folderFilter(), backstackManager))
        newAdapterFolders.add(folderItem)
      }
      sortedRegularFolderVmAdapterItems = newAdapterFolders
    }
    
    override fun onError(e: Throwable?) {
      showFoldersError()
    }
  }
  
  private inner class AttachmentsSubscriber : IgnoreErrorSubscriber<SortedStore<Attachment>>() {
    override fun onNext(attachments: SortedStore<Attachment>) {
      attachmentsLoaded = true
      // Attachments are grouped by folder id, with null for root ones. ArrayListMultimap keeps
      // insertion order per key, so the sorted order survives.
      val attachmentMap = ArrayListMultimap.create<UUID?, AdapterItem<*>>()
      attachments.forEach { attachment ->
        attachmentMap.put(
          attachment.folderId,
          AdapterItemImpl(attachment.id, attachment, attachmentItemType, deps.matchersProvider.attachmentFilter())
        )
      }
      folderIdSortedAttachmentAdapterItemsMultimap = attachmentMap
    }
    
    override fun onError(e: Throwable?) {
      showAttachmentsError()
    }
  }
  
  companion object {
    /**
     * These item types tell folders and attachments apart in filterItemsForFolder.
     */
    val folderItemType: ItemInfoImpl<Folder> = ItemInfoImpl(ClassTagProvider.provide(), Folder::class.java)
    val attachmentItemType: ItemInfoImpl<Attachment> = ItemInfoImpl(ClassTagProvider.provide(), Attachment::class.java)
  }
  
  /**
   * Read from the callback on every access, never cached.
   */
  private val backstackManager: FolderNavigationStack get() = callback.backstack
  
  inner class FolderCountTracker(private val folderIdSortedAttachmentAdapterItemsMultimap: () -> Multimap<UUID?, AdapterItem<*>>, private val deps: PresenterKeyDeps) {
    /**
     * Maps a parent id (null for root) to the ids of its direct child folders; leaf folders map to
     * an empty set.
     */
    private val childFolderIds: HashMap<UUID?, MutableSet<UUID>> = HashMap()
    /**
     * Totals written by countItems, copied by refreshCounts.
     */
    val counts: HashMap<UUID?, Int> = HashMap()
    
    // Counts the attachments of a folder, including those of all its subfolders
    @Synchronized
    fun countItems(parentFolderId: UUID?): Int {
      // @Synchronized is reentrant, so the recursion does not deadlock. Example: F holds 2
      // attachments and its child G holds 3, so counts[G]=3 and counts[F]=5.
      var count: Int = folderIdSortedAttachmentAdapterItemsMultimap().get(parentFolderId).size
      childFolderIds[parentFolderId]?.forEach { count += countItems(it) }
      counts[parentFolderId] = count
      return count
    }
    
    /**
     * Counting from null fills counts for every folder reachable from the root.
     */
    private fun computeRootCount() = countItems(null)
    
    private fun logError(e: Throwable) {
      Lumber.error(e)
    }
    
    fun refreshCounts() {
      Single.fromCallable { computeRootCount() }
        .subscribeOn(deps.schedulers.backgroundScheduler())
        .observeOn(deps.schedulers.mainThread())
        .subscribe({ view.showFolderCounts(synchronized(this@FolderCountTracker) { HashMap(counts) }) }, { error -> logError(error) })
    }
    
    @Synchronized
    fun registerFolders(folderList: List<Folder>) {
      // Entries are only added, never removed; the sets ignore repeat registrations of the same
      // id.
      folderList.forEach { childFolder ->
        childFolderIds.getOrPut(childFolder.id) { mutableSetOf() }
        val siblingIds = childFolderIds[childFolder.folderId]
        siblingIds?.add(childFolder.id)
        // Either stores the existing set back after adding, or creates the parent's set holding
        // this child.
        childFolderIds[childFolder.folderId] = siblingIds ?: mutableSetOf(childFolder.id)
      }
    }
  }
  
  private class CurrentFolderExcludingMatcher(
    private val folderMatcher: ItemFilter<in Folder>,
    private val backstackManager: FolderNavigationStack
  ) : ItemFilter<Folder> {
    /**
     * The folder currently open never matches, so a search inside it does not list the folder
     * itself.
     */
    override fun matches(item: Folder, pattern: Pattern) =
      backstackManager.current.folderId != item.id && folderMatcher.matches(item, pattern)
  }
  
  private class ItemOrderComparator : Comparator<AdapterItem<*>> {
    override fun compare(firstItem: AdapterItem<*>, secondItem: AdapterItem<*>): Int {
      // Keys start with "0" for folders and "1" for attachments, so folder "Zeta" ("0Zeta") sorts
      // before attachment "Alpha" ("1Alpha").
      return compareValues(firstItem.sortKey(), secondItem.sortKey())
    }
  }
  
  /**
   * Supplies the error texts and the navigation stack the presenter reads.
   */
  interface FolderListCallback {
    val foldersErrorMessage: String
    val attachmentsErrorMessage: String
    val backstack: FolderNavigationStack
  }
  
  interface FolderListView : View2 {
    fun showProjectUserRole(projectUserRole: ProjectUserRole)
    fun showFilterName(filterName: String)
    /**
     * Receives both the selected folder's items and the full flattened list.
     */
    fun showFolderContents(
      currentFolderId: UUID?,
      currentFolderName: String?,
      searchTerm: String?,
      currentItems: List<AdapterItem<*>>,
      allItems: List<AdapterItem<*>>
    )
    
    fun showAttachmentNameList(currentAttachments: List<String>)
    fun showError(text: String)
    /**
     * Keyed by folder id, with null for the root total.
     */
    fun showFolderCounts(folderIdToAttachmentsCountMap: Map<UUID?, Int>)
  }
  
  private object ListItemOrder : ItemOrder {
    override fun invoke(firstItem: AdapterItem<*>, secondItem: AdapterItem<*>): Int {
      val firstListableItem: Listable<*> = firstItem.getItem() as Listable<*>
      val secondListableItem: Listable<*> = secondItem.getItem() as Listable<*>
      // Items of different view types put the attachment last; the same view type falls back to
      // display-name order.
      return if (firstItem.getViewType() != secondItem.getViewType())
        if (firstItem.getItem() is Attachment) 1 else -1
      else firstListableItem.listDisplayName.compareTo(secondListableItem.listDisplayName)
    }
  }
}
