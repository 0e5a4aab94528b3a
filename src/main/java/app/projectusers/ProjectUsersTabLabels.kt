/*
 * Supplies the localized titles used as the People tab's section headers.
 */
package app.projectusers

interface ProjectUsersTabLabels {
  val memberLabel: String
  val followerLabel: String
  val adminLabel: String
  val pendingAdminLabel: String
  val pendingSignUpLabel: String
}
