/*
 * Saves single-field profile edits through a store taken from the app component and writes each
 * saved user back into the user repository. Every update method builds the store call from the new
 * value, the current user and the curation agent. The single-request runner runs that call, and
 * its success hook passes the result to updateUser. The callback is held only weakly, so its
 * notifications are dropped once it is gone. The field limits and input types are fixed constants.
 */
package account.profile

import forms.ProjectUserOperations
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.User
import java.lang.ref.WeakReference

/**
 * Saves edits of the user's profile fields and stores the saved user.
 */
class UserEditPresenter(
    private val subscriberForUi: SingleRequestRunner,
    private val appComponent: AppComponent,
    private val callbackWr: WeakReference<EditCallback>
) : AccountEditListener {
  /**
   * The getter reads the component on every access, so each save uses the curation store the
   * component holds at that moment rather than one captured at construction.
   */
  private val curationDao: UiChangeAgent
    get() = appComponent.curationStore
  /**
   * This is also looked up on each access, through the component's formatter, so no store instance
   * is kept between calls.
   */
  private val userStore: ProjectUserOperations
    get() = appComponent.formatter.getTemplateService()

  /**
   * A null result is ignored, so the repository keeps its previous user instead of being cleared.
   */
  private fun updateUser(user: User?) {
    if (user != null) {
      appComponent.userRepository.setUser(user)
    }
  }

  override fun onDarkModeChanged() {
    // The weak reference may already be cleared, and in that case the notification is skipped
    // without error.
    val callback = callbackWr.get()
    if (callback != null) {
      callback.onUpdateSuccess()
    }
  }

  override fun save() {
    val callback = callbackWr.get()
    if (callback != null) {
      callback.onUpdateFailure()
    }
  }

  /**
   * Limits are fixed lengths: names, job title and company allow 255 characters; input types are
   * plain text (1, InputType.TYPE_CLASS_TEXT).
   */
  override val nameMaxLength: Int
    get() = 255

  override val jobTitleMaxLength: Int
    get() = 255

  override val nameInputType: Int
    get() = 1

  override val companyInputType: Int
    get() = 1

  override val companyMaxLength: Int
    get() = 255

  // updaters
  override fun updateFirstName(newFirstName: String, user: User) {
    // The repository is updated only inside the success hook, so a failed save leaves the stored
    // user unchanged.
    subscriberForUi.executeSingle {
      userStore.setFirstName(
              newFirstName, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  override fun updateLastName(newLastName: String, user: User) {
    subscriberForUi.executeSingle {
      userStore.setLastName(
              newLastName, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  override fun updatePhoneNumber(newPhoneNumber: String, user: User) {
    subscriberForUi.executeSingle {
      userStore.setPhoneNumber(
              newPhoneNumber, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  override fun updateCompany(newCompany: String, user: User) {
    subscriberForUi.executeSingle {
      userStore.setCompanyName(
              newCompany, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  /**
   * This follows the same flow as the text fields, but the value is an enum from the user model.
   */
  override fun updateSyncScheme(
          toSyncScheme: User.SyncScheme,
          user: User) {
    subscriberForUi.executeSingle {
      userStore.setSyncScheme(
              toSyncScheme, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  override fun updateJobTitle(newJobTitle: String, user: User) {
    subscriberForUi.executeSingle {
      userStore.setJobTitle(
              newJobTitle, user, curationDao).doOnSuccess { user: User -> updateUser(user) }
    }
  }

  override fun updateEmailNotifications(
          toMode: User.EmailNotificationsMode,
          user: User) {
    subscriberForUi.executeSingle {
      userStore.setEmailNotificationsMode(
              toMode, user, curationDao)
              .doOnSuccess { user: User -> updateUser(user) }
    }
  }

  /**
   * The presenter holds this only through a weak reference, so something else must keep it alive
   * for these calls to arrive.
   */
  interface EditCallback {
    fun onUpdateSuccess()

    fun onUpdateFailure()
  }
}
