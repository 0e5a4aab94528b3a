/*
 * Lists the project roles MANAGER and CONTRIBUTOR, with UNKNOWN as a third value.
 */
package net.cydalio.models.lib

enum class ProjectUserPmRole {
  MANAGER,

  CONTRIBUTOR,

  UNKNOWN,
}
