package net.cydalio.models.lib

/**
 * Used to decide if a form  has view/edit permissions set to assignee or all users
 */
@Deprecated("Use FormTemplatePermissions and FormPermissions instead.")
enum class ViewEditPermissions {
  ASSIGNEE,
  ALL_USERS,
  /**
   * Has no display text; asString returns null for it.
   */
  UNKNOWN
}
