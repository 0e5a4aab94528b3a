package net.cydalio.models.lib

/**
 * Declaration order runs from most to least privileged, with UNKNOWN last.
 */
enum class ProjectUserRole {
  ADMIN,
  MEMBER,
  FOLLOWER,
  UNKNOWN;

  /**
   * For the given user role return the roles that may be used with it, i.e.
   * those listed on the right hand side of
   * `satisfies(vararg roles: ProjectUserRole)`.
   *
   * UNKNOWN gets no roles.
   */
  fun allowedUserRoles(): List<ProjectUserRole> {
    // Each role lists itself and every role below it.
    return when (this) {
      ADMIN -> listOf(ADMIN, MEMBER, FOLLOWER)
      MEMBER -> listOf(MEMBER, FOLLOWER)
      FOLLOWER -> listOf(FOLLOWER)
      UNKNOWN -> listOf()
    }
  }
}
