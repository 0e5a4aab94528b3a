/*
 * Turns loaded project users into the People tab list. Arriving users are sorted off the main
 * thread by SortJobRunner with a FilteredStoreBuilder. The sorted store is then split into
 * sections (pending admin approval, admins, members, followers, pending sign-up), and each section
 * is preceded by a header that carries its count. When the only user is an admin who is the
 * current user, an invite item is appended. The result replaces currentItems and is pushed to the
 * view. A load start or a sort error clears the list. Search id sets become an IdSetFilter on the
 * view.
 */
package app.projectusers

import adapter.AdapterItem
import adapter.ItemInfoImpl
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import app.cache2.KeyValueCache
import app.callbacks.IdSetListener
import app.listitems.PresenterKeyDeps
import app.fields.FatProjectUserViewModel
import app.fields.NamedCount
import app.fields.ViewModelSingleton
import app.filter.list.AdapterItemImpl
import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.adapters.lib.filter.IdSetFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.logger.Lumber
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.ProjectUserRole
import app.presenter.BasePresenter
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.presenters.ClassTagProvider
import java.util.UUID
import net.cydalio.app.core.getSchedulers

/**
 * Presenter for the project users list.
 */
class ProjectUsersPresenter(
  view: ProjectUsersView,
  matchersProvider: FilterFactory,
  inMemoryCache: KeyValueCache,
  private val deps: PresenterKeyDeps,
  private val currentUserId: Long?,
  callback: ProjectUsersTabLabels
) : BasePresenter<ProjectUsersView>(view), ProjectUsersListener, IdSetListener<ProjectUser.Id> {

  /**
   * Labels used for the list section headers.
   */
  private val adminTitle: String = callback.adminLabel
  private val memberTitle: String = callback.memberLabel
  private val followerTitle: String = callback.followerLabel
  private val pendingAdminTitle: String = callback.pendingAdminLabel
  private val pendingSignUpTitle: String = callback.pendingSignUpLabel

  /**
   * Matcher applied to the section headers while searching.
   */
  private val userMatchers = matchersProvider.constantFilter<NamedCount>(true)

  /**
   * Scheduler for the sorting job.
   */
  private val executor = ExecutorScheduler.create(deps.executors.fwModelHandlingExecutorService)

  /**
   * Reading with remove makes the count one-shot: the first presenter built after it is stored
   * shows it, later ones find nothing. A non-Int value under this key would make the cast throw.
   */
  init {
    // Here we track invitesSentCount
    val i: Int? = inMemoryCache.remove("invite_user_invitations_count") as Int?
    if (i != null) {
      view.showInvitesSentCount(noOfInvitesSent = i)
    }
  }

  /**
   * Items currently shown.
   */
  private var currentItems: List<AdapterItem<*>> = listOf()

  /**
   * Users are appended in iteration order, so each section keeps the order of the sorted store
   * passed in by UsersSubscriber.
   */
  private fun buildItems(sortedFatProjectsUsers: Collection<FatProjectUser>) {
    val adapterItems = ArrayList<AdapterItem<*>>()

    val admins = ArrayList<FatProjectUser>()
    val members = ArrayList<FatProjectUser>()
    val followers = ArrayList<FatProjectUser>()
    val pendingAdminApproval = ArrayList<FatProjectUser>()
    val pendingSignUp = ArrayList<FatProjectUser>()

    sortedFatProjectsUsers.asSequence().forEach { fatUser ->
      when {
        // Branches are checked in order, so a user waiting for approval goes there even if
        // unconfirmed, and an unconfirmed user is never placed by role. Confirmed users who are
        // inactive, or active with another role, appear in no section.
        fatUser.projectUser.isWaitingForApproval -> pendingAdminApproval.add(fatUser)
        !fatUser.user.isConfirmed -> pendingSignUp.add(fatUser)
        fatUser.projectUser.isActive -> when (fatUser.projectUser.role) {
          ProjectUserRole.ADMIN  -> admins.add(fatUser)
          ProjectUserRole.MEMBER -> members.add(fatUser)
          ProjectUserRole.FOLLOWER -> followers.add(fatUser)
          else -> {}
        }
      }
    }

    // A header is added even when its section is empty, carrying a count of 0, so all five headers
    // are always present.
    addSection(
      toAdapterItems = adapterItems,
      fromFatProjectUsersList = pendingAdminApproval,
      withSectionHeaderText = pendingAdminTitle,
      sectionHeaderMatcher = userMatchers
    )
    addSection(
      toAdapterItems = adapterItems,
      fromFatProjectUsersList = admins,
      withSectionHeaderText = adminTitle,
      sectionHeaderMatcher = userMatchers
    )
    addSection(
      toAdapterItems = adapterItems,
      fromFatProjectUsersList = members,
      withSectionHeaderText = memberTitle,
      sectionHeaderMatcher = userMatchers
    )
    addSection(
      toAdapterItems = adapterItems,
      fromFatProjectUsersList = followers,
      withSectionHeaderText = followerTitle,
      sectionHeaderMatcher = userMatchers
    )
    addSection(
      toAdapterItems = adapterItems,
      fromFatProjectUsersList = pendingSignUp,
      withSectionHeaderText = pendingSignUpTitle,
      sectionHeaderMatcher = userMatchers
    )

    // add invite button if only one admin that is the current user
    if (members.isEmpty() && followers.isEmpty() && pendingAdminApproval.isEmpty()
      && pendingSignUp.isEmpty() && admins.size == 1
    ) {
      // check the admin is same as the current user
      val adminId = admins[0].projectUser.userId
      // Example: one admin with userId 42, nobody else, and currentUserId 42 gives headers
      // counting 0, 1, 0, 0, 0, the admin row, then the invite item. A null currentUserId never
      // adds it.
      if (currentUserId != null && adminId == currentUserId) {
        // A new random id is generated on every build, so the invite item counts as a new item
        // each time the list is rebuilt.
        adapterItems.add(
          AdapterItemImpl(
            UUID.randomUUID(),
            ViewModelSingleton,
            inviteItemType
          )
        )
      }
    }

    // currentItems keeps the last built list so that rebuilds and clearItems both push through
    // notifyItemsChanged.
    currentItems = adapterItems
    notifyItemsChanged()
  }

  /**
   * Pushes the current items to the view.
   */
  @UiThread
  private fun notifyItemsChanged() {
    view.showAdapterItems(adapterItems = currentItems)
  }

  @UiThread
  private fun clearItems() {
    currentItems = listOf()
    notifyItemsChanged()
  }

  /**
   * These item types are shared with the model, whose empty-state filter is given inviteItemType
   * and sectionHeaderType.
   */
  companion object {

    /**
     * Item type of the invite entry.
     */
    val inviteItemType = ItemInfoImpl(
      viewType = ClassTagProvider.defaultConstraint(), itemClass = ViewModelSingleton::class.java
    )

    /**
     * The item type for [AdapterItem]s received in the adapter.
     */
    @VisibleForTesting
    val userItemType = ItemInfoImpl(
      viewType = ClassTagProvider.defaultConstraint(),
      itemClass = FatProjectUserViewModel::class.java
    )

    /**
     * Item type of the section headers.
     */
    @VisibleForTesting
    val sectionHeaderType = ItemInfoImpl<NamedCount>(
      viewType = ClassTagProvider.defaultConstraint(),
      itemClass = NamedCount::class.java
    )

    private fun addSection(
      toAdapterItems: MutableList<in AdapterItem<*>>,
      fromFatProjectUsersList: List<FatProjectUser>,
      withSectionHeaderText: String,
      sectionHeaderMatcher: ItemFilter<in NamedCount>
    ) {
      // A header uses its label text as its item id and takes the section matcher. User rows use
      // the user's id and no matcher.
      val sectionHeaderModel = NamedCount(name = withSectionHeaderText, count = fromFatProjectUsersList.size)
      toAdapterItems.add(
        AdapterItemImpl(
          sectionHeaderModel.name,
          sectionHeaderModel,
          sectionHeaderType,
          sectionHeaderMatcher
        )
      )

      fromFatProjectUsersList.asSequence().forEach { user ->
        toAdapterItems.add(
          AdapterItemImpl(
            user.user.id,
            FatProjectUserViewModel(fatProjectUser = user),
            userItemType
          )
        )
      }
    }
  }

  /**
   * Starting a load empties the shown list at once, before any new users have been sorted.
   */
  override fun onLoadStarted() = clearItems()

  override fun onIdsLoaded(ids: Set<ProjectUser.Id>) {
    // The filter names only items of userItemType; headers and the invite item are of other types.
    view.applyFilter(filter = IdSetFilter(ids = ids, itemType = userItemType))
  }

  override fun onLoadFailed() {}

  /**
   * The store builder takes the shared fatProjectUsers collection and the project user decider.
   * The sort runs on executor and delivers to UsersSubscriber on the main thread.
   */
  override fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>) {
    val filteredStoreBuilder = FilteredStoreBuilder(deps.modelCollections().fatProjectUsers, deps.opDecidersProvider.projectUserDecider())

    SortJobRunner.run(
      DeferredCall(fatProjectsUsers, filteredStoreBuilder),
      executor,
      deps.schedulers().mainThread(),
      UsersSubscriber()
    )
  }

  private inner class UsersSubscriber : LogOnErrorSubscriber<SortedStore<FatProjectUser>>() {
    override fun onNext(t: SortedStore<FatProjectUser>) {
      buildItems(t)
    }

    /**
     * The list is emptied and the error logged at debug level; a null error is replaced by a
     * generic Throwable so the logger always receives one.
     */
    override fun onError(error: Throwable?) {
      clearItems()
      Lumber.logger.d(error ?: Throwable("Error loading project users in People tab"))
    }
  }
}
