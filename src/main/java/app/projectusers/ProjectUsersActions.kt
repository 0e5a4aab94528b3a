package app.projectusers

/**
 * Callbacks used by [ProjectUsersComposeUi].
 */
interface ProjectUsersActions {

  /**
   * The id of the tapped user.
   */
  fun onUserSelected(userId: Long)

  /**
   * Opens the invite flow.
   */
  fun onInviteUsers()

  /**
   * Resets app bar actions.
   */
  fun onScreenReset()
}
