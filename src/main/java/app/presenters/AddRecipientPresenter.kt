/*
 * Keeps the recipient list for an add-recipient screen in step with the project's users and
 * renders it. Each change to the recipients set, and each new project-user list, calls
 * loadRecipients. That call hands a copy of the set and the current users to RecipientsLoader on
 * serialExecutor. ResultSubscriber receives the resulting Data on the main thread, stores it,
 * appends the add-recipient entry and pushes everything to the view. Project users arrive sorted
 * through SortJobRunner and ProjectUsersSubscriber, which then trigger the same reload.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.RecipientsListener
import app.fields.ContactBase
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.projectusers.ProjectUsersListener
import app.rx.LogOnErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.util.SortComparators
import com.google.common.base.Splitter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.collections.emptyStore
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.FatProjectUser
import rx.Single
import rx.SingleSubscriber

class AddRecipientPresenter(
    view: View,
    private val dependencies: PresenterKeyDeps,
    private val callback: AiIdProvider
) : BasePresenter<AddRecipientPresenter.View>(view), ProjectUsersListener, RecipientsListener {

  /**
   * Receives the sorted, filtered user store on the main thread; on error it resets the users to
   * empty and reloads, so recipients then render as plain e-mail contacts.
   */
  private inner class ProjectUsersSubscriber : LogOnErrorSubscriber<SortedStore<FatProjectUser>>() {

    override fun onNext(t: SortedStore<FatProjectUser>) {
      this@AddRecipientPresenter.updateProjectUsers(t)
    }

    override fun onError(e: Throwable?) {
      this@AddRecipientPresenter.onLoadStarted()
    }
  }

  /**
   * Runs on the serial executor, so it reads only the snapshot passed in. The recipients set is
   * handed over as a copy, so later changes by the presenter do not reach it.
   */
  private class RecipientsLoader(
      private val recipients: Set<String>,
      private val projectUsers: Collection<FatProjectUser>
  ) : Single.OnSubscribe<Data> {

    override fun call(t: SingleSubscriber<in Data>?) {
      // Both lists are built from the same snapshot in one call, so they always describe the same
      // recipients set.
      t!!.onSuccess(Data(buildAdapterItems(), buildPotentialRecipients()))
    }

    private fun buildAdapterItems(): List<AdapterItem<*>> {
      // Split recipients into project users and plain e-mail addresses
      val (actualRecipientProject, actualRecipientNonProject)
          = recipients.let {
        val recipients = ArrayList<String>()
        val nonProjectUsers = ArrayList<String>()

        recipientLoop@ for (email in it) {
          for (projectUser in projectUsers) {
            if (projectUser.user.email.trim() == email.trim()) {
              recipients.add(email)
              continue@recipientLoop
            }
          }

          nonProjectUsers.add(email)
        }

        Pair(recipients, nonProjectUsers)
      }

      val adapterItems = ArrayList<AdapterItem<*>>()

      val emailSet = actualRecipientProject.toSet()
      // Iterates users rather than recipients, so project contacts keep the users' sorted order
      // and are keyed by user id; two users with the same trimmed e-mail would each get a row.
      projectUsers.forEach { user ->
        val user = user.user
        if (emailSet.contains(user.email.trim())) {
          adapterItems.add(AdapterItemImpl(user.id, ContactBase.FullContact(user.fullNameOrEmail, user.email, user.photoUrl), userItemType))
        }
      }

      // Plain addresses follow the project contacts, sorted by compareNames, with the address
      // itself as the item id.
      actualRecipientNonProject
          .sortedWith(Comparator { p1, p2 -> compareNames(p1, p2) })
          .forEach { recipient -> adapterItems.add(AdapterItemImpl(recipient, ContactBase.EmailContact(recipient), userItemType)) }

      return adapterItems
    }

    private fun compareNames(a: String, b: String): Int = SortComparators.compareNullsFirst(a, b)

    private fun buildPotentialRecipients(): List<ContactBase.FullContact> = projectUsers.mapNotNull {
      if (recipients.contains(it.user.email)) null else ContactBase.FullContact(it.user.fullNameOrEmail, it.user.email, it.user.photoUrl)
    }
  }

  /**
   * Result of one load; ResultSubscriber replaces both cached lists from it together.
   */
  private data class Data(val recipientAdapterItems: List<AdapterItem<*>>,
      val potentialNewRecipients: List<ContactBase.FullContact>)

  /**
   * Supplies the value stored in the trailing add-recipient item each time a load completes.
   */
  interface AiIdProvider {
    fun getAiId(): String
  }

  interface View : app.presenter.View2 {
    fun showRecipients(adapterItems: List<AdapterItem<*>>, recipients: Collection<String>, potentialNewRecipients: List<ContactBase.FullContact>)
  }

  /**
   * Runs both the recipient loads and the project-user sort job off the main thread.
   */
  private val serialExecutor = ExecutorScheduler.FACTORY.create(dependencies.executors().fwModelHandlingExecutorService)

  /**
   * Starts empty, so until users load every recipient is shown as a plain e-mail contact.
   */
  private var projectUsers: Collection<FatProjectUser> = emptyList()
  /**
   * Changed only by the add, remove and scanning callbacks, each followed by a reload.
   */
  private var recipients: MutableSet<String> = HashSet()
  private var potentialNewRecipients: List<ContactBase.FullContact> = emptyList()
  private var recipientAdapterItems: List<AdapterItem<*>> = emptyList()

  companion object {

    // userItemType tags contact rows and stringItemType tags the trailing add-recipient row.
    val userItemType = ItemInfoImpl(AppExecutors.get(), ContactBase::class.java)
    val stringItemType = ItemInfoImpl(AppExecutors.get(), String::class.java)

    // Fixed id of the add-recipient row, built from this class's qualified name.
    private val ADD_RECIPIENT_ID_KEY = "${AddRecipientPresenter::class.qualifiedName}.add_recipient_ai_id"
  }

  override fun onLoadStarted() {
    // Clears the known users and rerenders before new users arrive.
    projectUsers = emptyStore()
    loadRecipients()
  }

  override fun onProjectUsersLoaded(fatProjectsUsers: Collection<FatProjectUser>) {
    // The builder decides equality and filtering of users; DeferredCall runs it on serialExecutor
    // and ProjectUsersSubscriber gets the result on the main thread.
    val filteredStoreBuilder = FilteredStoreBuilder(
        dependencies.sortedStoreEqualityDeciderProvider.fatProjectUsers,
        dependencies.opDecidersProvider.projectUserDecider())
    dependencies.let {
      SortJobRunner.run(
          DeferredCall(fatProjectsUsers, filteredStoreBuilder),
          serialExecutor,
          dependencies.schedulers.mainThread(),
          ProjectUsersSubscriber()
      )
    }
  }

  fun addRecipient(selectedRecipient: String) {
    recipients.add(selectedRecipient)
    loadRecipients()
  }

  fun removeRecipient(recipient: String) {
    recipients.remove(recipient)
    loadRecipients()
  }

  override fun onRecipientsDataScanningDidChange(newRecipients: String) {
    recipients.addAll(
        Splitter
            .on(',')
            .omitEmptyStrings()
            .trimResults()
            .splitToList(newRecipients))

    loadRecipients()
  }

  override fun onRecipientsFailed(throwable: Throwable) {
    Lumber.logger.d(throwable)
  }

  override fun onRecipientsCancelled() {

  }

  override fun onLoadFailed() {

  }

  private fun loadRecipients() {
    // Every call starts a separate load whose result overwrites the cached lists.
    Single.create(RecipientsLoader(recipients.toSet(), projectUsers))
        .subscribeOn(serialExecutor)
        .observeOn(dependencies.schedulers.mainThread())
        .subscribe(ResultSubscriber())
  }

  private fun updateProjectUsers(sortedFatProjectsUsers: Collection<FatProjectUser>) {
    projectUsers = sortedFatProjectsUsers
    loadRecipients()
  }

  private inner class ResultSubscriber : SingleSubscriber<Data>() {
    /**
     * Copies the items to a mutable list so the add-recipient entry is always the last row.
     */
    override fun onSuccess(t: Data?) {
      potentialNewRecipients = t!!.potentialNewRecipients
      recipientAdapterItems = t.recipientAdapterItems.let {
        val collection = it.toMutableList()
        collection.add(AdapterItemImpl(ADD_RECIPIENT_ID_KEY, callback.getAiId(), stringItemType))
        collection
      }
      renderRecipients()
    }

    override fun onError(error: Throwable) {
      // Only logs, so the view keeps the last rendered lists.
      Lumber.logger.d(error)
    }
  }

  private fun renderRecipients() {
    // Passes the presenter's live recipients set, not the loader's snapshot.
    view.showRecipients(recipientAdapterItems, recipients, potentialNewRecipients)
  }
}
