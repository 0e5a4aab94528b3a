/*
 * Turns loaded project users into picker rows: active users first, then an optional invite-user
 * row, then users waiting for approval under a section header. Incoming collections are sorted and
 * filtered by SortJobRunner on an executor built from the model-handling service. The results
 * arrive on the main thread in UserSubscriber, which builds and shows the rows, or clears them on
 * error. Load start also clears the rows and sends the active-section title to showError.
 * PickerCallback supplies both titles and, when shouldSortAdapterItems is true, an optional
 * comparison of user ids.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.fields.FatProjectUserViewModel
import app.filter.list.AdapterItemImpl
import app.listitems.LifecycleListener
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.projectusers.ProjectUsersListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatProjectUser
import java.util.LinkedList

class ProjectUserPickerPresenter(
  view: ProjectUserPickerView,
  matchersProvider: FilterFactory,
  private val deps: PresenterKeyDeps,
  private val includeInviteUserOption: Boolean,
  private val shouldSortAdapterItems: Boolean = false,
  private val callback: PickerCallback) : BasePresenter<ProjectUserPickerPresenter.ProjectUserPickerView>(view), ProjectUsersListener, LifecycleListener {

  /**
   * This team-record filter is attached to every user row, both active and waiting.
   */
  private val matchersItems = matchersProvider.teamRecordFilter()

  private var items: List<AdapterItem<*>> = listOf()

  private val executor = ExecutorScheduler.create(deps.executors().fwModelHandlingExecutorService)

  /**
   * This stays true only until the first comparison. It is never reset, so only the first
   * comparison made in the presenter's lifetime passes true to compareUserIds.
   */
  private var firstSort = true

  override fun onLoadStarted() {
    clearAndShow()
  }

  override fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>) {
    // DeferredCall pairs the users with a store builder made from the project-user equality
    // decider and op decider. Work runs on executor and results are delivered on the main thread.
    SortJobRunner.subscribeTransformed(DeferredCall(fatProjectsUsers, FilteredStoreBuilder(deps.sortedStoreEqualityDeciderProvider.fatProjectUsers, deps.opDecidersProvider.projectUserDecider())),
      executor, deps.schedulers().mainThread(), UserSubscriber())
  }

  /**
   * A failed load leaves the current rows and view unchanged.
   */
  override fun onLoadFailed() {
  }

  private fun sortAndShow() {
    // sortedWith returns a new list and is stable, so items keeps its build order. With the
    // default compareUserIds returning 0, the order shown matches the built order.
    val itemsClone = if (shouldSortAdapterItems) items.sortedWith(Comparator { o1, o2 -> compareByUserId(o1, o2) }) else items

    view.showItems(itemsClone)
  }

  private fun compareByUserId(o1: AdapterItem<*>, o2: AdapterItem<*>): Int {
    // The invite row holds Unit and header rows hold String, so the cast yields null and the
    // callback receives a null id for those rows.
    val userViewModel1: FatProjectUserViewModel? = o1.getItem() as? FatProjectUserViewModel
    val userViewModel2: FatProjectUserViewModel? = o2.getItem() as? FatProjectUserViewModel
    val userId1: Long? = userViewModel1?.fatProjectUser?.projectUser?.userId
    val userId2: Long? = userViewModel2?.fatProjectUser?.projectUser?.userId

    val toReturn = callback.compareUserIds(userId1, userId2, firstSort)
    firstSort = false
    return toReturn
  }

  private fun clearAndShow() {
    items = listOf()
    sortAndShow()
    // The rows are emptied first, then the active-section title is sent to showError.
    view.showError(callback.getActiveSectionTitle())
  }

  private fun splitAndShowUsers(sortedFatProjectsUsers: Collection<FatProjectUser>) {
    val adapterItems = ArrayList<AdapterItem<*>>()
    val activeUsers = LinkedList<FatProjectUser>()
    val waitingUsers = LinkedList<FatProjectUser>()

    // The when checks active first, so a user who is both active and waiting is listed as active.
    // Users who are neither are dropped.
    sortedFatProjectsUsers.forEach { fatProjectUser ->
      when {
        fatProjectUser.projectUser.isActive -> activeUsers.add(fatProjectUser)
        fatProjectUser.projectUser.isWaitingForApproval -> waitingUsers.add(fatProjectUser)
      }
    }

    // Active users get no section header because null is passed.
    addUserItems(adapterItems, activeUsers, USER_ITEM_TYPE, matchersItems, null)

    if (includeInviteUserOption) {
      // The invite row is added even when no users are active or waiting. It sits between the two
      // groups, keyed by a fixed string.
      adapterItems.add(AdapterItemImpl(INVITE_USER_ID_KEY, Unit, UNIT_ITEM_TYPE, null))
    }
    // The waiting header is added only when at least one user is waiting, because addUserItems
    // returns early on an empty list.
    addUserItems(adapterItems, waitingUsers, USER_ITEM_TYPE, matchersItems, callback.getWaitingSectionTitle())

    items = adapterItems
    sortAndShow()
  }

  interface PickerCallback {
    fun getWaitingSectionTitle(): String

    fun getActiveSectionTitle(): String //Only appears on error

    /**
     * The default of 0 leaves order unchanged, since sortedWith is stable. The third argument is
     * the presenter's firstSort flag.
     */
    fun compareUserIds(userId1: Long?, userId2: Long?, saveInitialWatchers: Boolean): Int {
      return 0
    }
  }

  interface ProjectUserPickerView : View2 {
    fun showError(error: String)

    fun showItems(adapterItems: List<AdapterItem<*>>)
  }

  companion object {
    /**
     * The key is the class's qualified name plus a fixed suffix, so it stays constant across
     * instances.
     */
    private val INVITE_USER_ID_KEY: String = ProjectUserPickerPresenter::class.qualifiedName + ".invite_user_ai_id"

    /**
     * Unit.javaClass is the class of the Unit object, which matches the Unit item placed in the
     * invite row.
     */
    private val UNIT_ITEM_TYPE: ItemInfoImpl<Unit> = ItemInfoImpl(viewType = nextViewType(), itemClass = Unit.javaClass)

    private val SECTION_HEADER_ITEM_TYPE: ItemInfoImpl<String> = ItemInfoImpl(viewType = nextViewType(), itemClass = String::class.java)

    private val USER_ITEM_TYPE: ItemInfoImpl<FatProjectUserViewModel> = ItemInfoImpl(viewType = nextViewType(), itemClass = FatProjectUserViewModel::class.java)

    fun getUnitItemType(): ItemInfoImpl<Unit> = UNIT_ITEM_TYPE

    fun getUserItemType(): ItemInfoImpl<FatProjectUserViewModel> = USER_ITEM_TYPE

    fun getSectionHeaderItemType(): ItemInfoImpl<String> = SECTION_HEADER_ITEM_TYPE

    private fun addUserItems(
      toAdapterItems: MutableList<in AdapterItem<*>>,
      fromFatProjectUsersList: List<FatProjectUser>,
      fatProjectUserViewModelItemInfo: ItemInfo<FatProjectUserViewModel>,
      fatProjectUserMatcher: ItemFilter<FatProjectUserViewModel>,
      withSectionHeaderText: String?) {

      // Returning before the header means an empty group never shows a lone header.
      if (fromFatProjectUsersList.isEmpty()) {
        return
      }

      if (withSectionHeaderText != null) {
        // The header text serves as both the row key and the row item.
        toAdapterItems.add(AdapterItemImpl(withSectionHeaderText, withSectionHeaderText, getSectionHeaderItemType(), null))
      }

      // Each row is keyed by the user's id and wraps the user in a new FatProjectUserViewModel,
      // built on every rebuild.
      fromFatProjectUsersList.forEach {
        toAdapterItems.add(
          AdapterItemImpl(
            it.user.id,
            FatProjectUserViewModel(fatProjectUser = it),
            fatProjectUserViewModelItemInfo,
            fatProjectUserMatcher))
      }
    }

  }

  /**
   * It is inner so that it can call the presenter's splitAndShowUsers and clearAndShow.
   */
  private inner class UserSubscriber : LogOnErrorSubscriber<SortedStore<FatProjectUser>>() {
    override fun onNext(t: SortedStore<FatProjectUser>) = splitAndShowUsers(t)

    /**
     * Any error, including a null throwable, empties the list and shows the active-section title.
     */
    override fun onError(throwable: Throwable?) = clearAndShow()
  }
}
