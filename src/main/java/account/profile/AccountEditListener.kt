/*
 * Callbacks the account profile view calls: input-type flags and length limits for its edit
 * prompts, one update per edited field taking the new value and the user edited, plus save and
 * dark-mode change signals.
 */
package account.profile

import net.cydalio.models.User

interface AccountEditListener {
    val nameInputType: Int
    val nameMaxLength: Int
    fun updateFirstName(newFirstName: String, user: User)
    fun updateLastName(newLastName: String, user: User)
    val jobTitleMaxLength: Int
    fun updateJobTitle(newJobTitle: String, user: User)
    val companyInputType: Int
    val companyMaxLength: Int
    fun updateCompany(newCompany: String, user: User)
    fun updateEmailNotifications(toMode: User.EmailNotificationsMode, user: User)
    fun updatePhoneNumber(newPhoneNumber: String, user: User)
    fun updateSyncScheme(toSyncScheme: User.SyncScheme, user: User)
    fun save()
    fun onDarkModeChanged()
}
