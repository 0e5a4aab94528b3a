/*
 * Hosts the contact search screen for one project. createUi builds the delegate, wires a
 * ProjectUserPresenter with three listeners and keeps a weak view reference; onUiAttached then
 * loads device contacts. Contacts are read in pages of 500 on the db scheduler, and each page is
 * posted to the logger as a ContactsLoaded event, with an empty-list event marking the end.
 * Permission is requested with code 101 directly or 102 after the rationale dialog, and a granted
 * result reloads contacts. Selecting a contact stops loading, hands it to the controller below on
 * the backstack and tells the host selection is done.
 */
package app.invite.search

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.dialog.ConfirmDialogs
import app.dialog.ConfirmDialogs.ConfirmCallback
import app.invite.user.Contact
import app.invite.user.InviteUserListener
import app.dratevel.ProjectRoleStore
import app.prefs.BundleHelper
import app.projectusers.ProjectUsersSubscriber
import app.rx.isSubscribed
import app.rx.subscribeSafely
import app.ui.openAppSettings
import app.users.invite.ContactEventSubscriber
import app.users.invite.ProjectUserPresenter
import app.users.invite.UserListSubscriber
import contacts.ContactEvents
import contacts.ContactSearchPresenter
import contacts.ContactSearchView
import contacts.ContactsLoaded
import contacts.ContactsPermissionDenied
import contacts.DeviceContact
import net.cydalio.app.R
import net.cydalio.app.lib.utils.PermissionUtils
import net.cydalio.app.ui.controllers.authenticated.UiController
import net.cydalio.app.ui.lib.NoOpToolbarCallbacks
import net.cydalio.app.ui.lib.QueryListenerFactory
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.lib.ProjectUserRole
import rx.Emitter
import rx.Observable
import rx.Subscription
import java.lang.ref.WeakReference
import java.util.UUID

class InviteUserSearchController(args: Bundle) :
  UiController<InviteUserSearchController.InviteSearchHost, InviteUserSearchComposeUi>(InviteSearchHost::class, args),
  ContactEvents {
  /**
   * Throws if the bundle has no project id, so instances should come from create.
   */
  private val projectUuid: UUID = requireNotNull(BundleHelper.getUuidSerializable(args, projectIdKey))
  private val contactStore: ProjectRoleStore = appComponent().routeResolver
  private var subscription: Subscription? = null
  private var viewRef: WeakReference<ContactSearchView>? = null

  companion object Factory {
    private val projectIdKey = InviteUserSearchController::class.qualifiedName + ".project_id_key"
    private const val contactsBatchSize = 500

    fun create(projectId: UUID): InviteUserSearchController {
      return InviteUserSearchController(bundleOf(projectIdKey to projectId))
    }

    /**
     * Pages until an empty page comes back. With 1200 contacts, pages of 500, 500 and 200 are
     * emitted from offsets 0, 500 and 1000; the page at offset 1200 is empty, so it completes and
     * tracks 1200 contacts and the elapsed milliseconds. The loop also stops as soon as the
     * subscription no longer reports subscribed, such as after onRefresh or onContactSelected; in
     * that case no completion is emitted.
     */
    private fun fetchContactsInBatches(
      controller: InviteUserSearchController,
      emitter: Emitter<List<DeviceContact>>
    ) {
      var offSet = 0
      var returnedList: List<DeviceContact>
      val startTime = System.currentTimeMillis()
      do {
        returnedList = controller.appComponent().reportBuilder.getContacts(contactsBatchSize, offSet, true)
        if (returnedList.isNotEmpty()) {
          // Advances by the real page size, not by contactsBatchSize, so a short page still yields
          // the right next offset.
          offSet += returnedList.size
          emitter.onNext(returnedList)
        } else {
          emitter.onCompleted()
          controller.appComponent().analyticsTracker.trackContactsLoaded(offSet, System.currentTimeMillis() - startTime)
        }
      } while (returnedList.isNotEmpty() && controller.subscription?.isSubscribed() == true)
    }
  }

  override val screenName: String = "InviteUserSearchController"

  interface InviteSearchHost {
    val appBarIconManager: ToolbarActions

    fun onSelectionComplete()
  }

  override val projectId: UUID
    get() = projectUuid

  /**
   * Looked up from the store on each access, not cached.
   */
  val projectUserRole: ProjectUserRole
    get() {
      return contactStore.getRole(projectId)
    }

  /**
   * Without a host, toolbar calls go to NoOpToolbarCallbacks.
   */
  private fun createViewDelegate(): InviteSearchDelegate {
    return InviteSearchDelegate(
      appComponent(),
      callback = WeakReference(this),
      appBarIconManager = host()?.appBarIconManager ?: NoOpToolbarCallbacks
    )
  }

  /**
   * The listeners hold the presenter only weakly, so they do not keep it alive.
   */
  private fun createPresenter(viewDelegate: InviteSearchDelegate): ContactSearchPresenter {
    return ProjectUserPresenter(projectUserRole, viewDelegate).apply {
      addListener(UserListSubscriber(appComponent().daos.userDao, appComponent().config, WeakReference(this)))
      addListener(
        ProjectUsersSubscriber(
          projectId,
          database().projectUserDao,
          eventBus(),
          QueryListenerFactory.createDbScheduler(dbExecutor()),
          schedulers().mainThreadScheduler(),
          WeakReference(this)
        )
      )
      addListener(ContactEventSubscriber(appComponent().logger, WeakReference(this)))
    }
  }

  /**
   * Called when the search closes; it only stops the contact stream.
   */
  override fun onRefresh() {
    subscription?.unsubscribe()
  }

  override fun onRequestPermission() {
    val permission = PermissionUtils.AppPermissions.CONTACTS
    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity()!!, permission.permissionString)) {
      showPermissionRationaleDialog()
    } else {
      PermissionUtils.requestPermission(this, permission, 101)
    }
  }

  override fun onContactSelected(contact: Contact) {
    viewRef?.get()?.showEmpty()
    subscription?.unsubscribe()
    getPreviousController()?.onInvite(contact)
    host()?.onSelectionComplete()
  }

  /**
   * The caller is the entry just below the top, so at least two entries are needed; any other
   * controller type yields null and the contact is not passed on.
   */
  private fun getPreviousController(): InviteUserListener? {
    val backstack = router.backstack
    if (backstack.isNotEmpty() && backstack.size > 1) {
      val controller = backstack[backstack.size - 2].controller
      if (controller is InviteUserListener) {
        return controller
      }
    }
    return null
  }

  /**
   * Without permission it only posts ContactsPermissionDenied and returns; the request itself
   * starts from the delegate's onPermissionNeeded.
   */
  private fun loadContacts() {
    if (ContextCompat.checkSelfPermission(
        getActivity()!!,
        PermissionUtils.AppPermissions.CONTACTS.permissionString
      ) != PackageManager.PERMISSION_GRANTED
    ) {
      appComponent().logger.post(ContactsPermissionDenied())
      return
    }

    // BUFFER keeps pages queued when the main thread falls behind the db scheduler.
    val contactsSubscription = Observable.create<List<DeviceContact>>({ emitter ->
      fetchContactsInBatches(this@InviteUserSearchController, emitter)
    }, Emitter.BackpressureMode.BUFFER)
      .subscribeOn(schedulers().dbScheduler())
      .observeOn(schedulers().mainThreadScheduler())

    // Completion posts ContactsLoaded with an empty list, which marks the end of the batches.
    subscription = contactsSubscription.subscribeSafely(
      onCompleted = {
        subscription?.unsubscribe()
        appComponent().logger.post(ContactsLoaded(emptyList()))
      },
      onNext = {
        appComponent().logger.post(ContactsLoaded(it))
      }
    )
  }

  private fun showPermissionRationaleDialog() {
    showDialog(
      ConfirmDialogs.showConfirmDialog(
        getActivity()!!,
        getString(R.string.fw_contacts_permission_reason),
        positiveButtonText = getString(android.R.string.ok),
        negativeButtonText = null,
        callback = object : ConfirmCallback {
          override fun onPositive() {
            PermissionUtils.requestPermission(
              this@InviteUserSearchController, PermissionUtils.AppPermissions.CONTACTS, 102
            )
          }
        })
    )
  }

  /**
   * Uses the activity only if still attached, unlike the rationale dialog, which asserts it.
   */
  private fun showPermissionDeniedDialog() {
    getActivity()?.let { activity: Activity ->
      showDialog(
        ConfirmDialogs.showConfirmDialog(
          activity,
          getString(R.string.fw_contacts_permission_reason),
          positiveButtonText = getString(R.string.fw_open_settings),
          negativeButtonText = getString(R.string.fw_cancel),
          callback = object : ConfirmCallback {
            override fun onPositive() {
              activity.openAppSettings("net.cydalio.app")
            }
          })
      )
    }
  }

  override fun onUiAttached(ui: InviteUserSearchComposeUi) {
    loadContacts()
  }

  /**
   * The presenter is registered and set on the delegate before the compose UI is built, because
   * the UI reads state that needs the presenter.
   */
  override fun createUi(): InviteUserSearchComposeUi {
    return createViewDelegate().also {
      val presenter = createPresenter(it)
      registerPresenter(presenter)
      it.setPresenter(presenter)
      viewRef = WeakReference(it)
    }.run {
      InviteUserSearchComposeUi(
        this,
        ProjectUserPresenter.idRowKey,
        ProjectUserPresenter.userRowKey,
        ProjectUserPresenter.headerRowKey,
        ProjectUserPresenter.footerRowKey
      )
    }
  }

  /**
   * The report builder is reset on every result. A refusal after the rationale dialog (code 102)
   * shows nothing, while a refusal of the direct request shows the settings dialog only if the
   * system has stopped offering the rationale.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    appComponent().reportBuilder.reset()
    if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
      loadContacts()
    } else if (requestCode != 102 &&
      // The system no longer asks, so point the user to the settings screen
      !ActivityCompat.shouldShowRequestPermissionRationale(
        getActivity()!!,
        PermissionUtils.AppPermissions.CONTACTS.permissionString
      )
    ) {
      showPermissionDeniedDialog()
    }
  }
}
