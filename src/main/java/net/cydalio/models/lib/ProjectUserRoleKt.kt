package net.cydalio.models.lib

/**
 * Each of these checks compares the role against a single value, so UNKNOWN is neither admin,
 * member nor follower.
 */
fun ProjectUserRole.isAdmin(): Boolean {
  return this == ProjectUserRole.ADMIN
}

fun ProjectUserRole.isNotAdmin(): Boolean {
  return !isAdmin()
}

fun ProjectUserRole.isAdminOrMember(): Boolean {
  return isAdmin() || isMember()
}

fun ProjectUserRole.isNotAdminOrMember(): Boolean {
  return !isAdminOrMember()
}

fun ProjectUserRole.isMember(): Boolean {
  return this == ProjectUserRole.MEMBER
}

fun ProjectUserRole.isFollower(): Boolean {
  return this == ProjectUserRole.FOLLOWER
}

fun ProjectUserRole.isNotFollower(): Boolean {
  return !isFollower()
}

/**
 * Checks whether a ProjectUserRole could be used where one of
 * [roles] is required.
 * ADMIN satisfies any roles, MEMBER any roles without ADMIN,
 * FOLLOWER only FOLLOWER or UNKNOWN roles, and UNKNOWN none.
 *
 * Example:
 * ```
 * // Returns true because the admin role may be used where a member role is expected.
 * ProjectUserRole.ADMIN.satisfies(ProjectUserRole.MEMBER)
 * // Returns false because a follower role may not be used where a member role is expected.
 * ProjectUserRole.FOLLOWER.satisfies(ProjectUserRole.MEMBER)
 * ```
 */
fun ProjectUserRole.satisfies(vararg roles: ProjectUserRole): Boolean {
  // The when covers every role without an else, so adding a role forces this rule to be decided.
  return when (this) {
    ProjectUserRole.UNKNOWN -> false
    ProjectUserRole.ADMIN -> true
    // MEMBER is refused as soon as any ADMIN is among the roles, e.g. satisfies(MEMBER, ADMIN) is
    // false.
    ProjectUserRole.MEMBER -> roles.none { it.isAdmin() }
    // FOLLOWER passes only when every role is FOLLOWER or UNKNOWN. With no roles at all, every
    // role but UNKNOWN returns true.
    ProjectUserRole.FOLLOWER -> roles.none { !it.isFollower() && it != ProjectUserRole.UNKNOWN }
  }
}
