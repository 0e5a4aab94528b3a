/*
 * Immutable user record, plus companion helpers that build display strings from raw name, email
 * and company fields. The instance properties pass their own fields to those helpers, so the same
 * formatting works on loose values without a User. Full names fall back to email when blank,
 * handles come from leading letters, and the company is appended in parentheses.
 */
package net.cydalio.models

import text.safeSubstring

import java.util.Locale

import org.joda.time.DateTime

data class User(
        override val id: Long,
        val firstName: String,
        val lastName: String,
        val email: String,
        val company: String?,
        val jobTitle: String?,
        val phoneNumber: String?,
        val photoUrl: String?,
        val language: String,
        val emailNotificationsMode: EmailNotificationsMode,
        val syncScheme: SyncScheme,
        val isConfirmed: Boolean,
        val invitedByUserWithId: Long?,
        override val createdAt: DateTime,
        override val updatedAt: DateTime
) : Model<Long>, RemoteCreatable<Long>, RemoteUpdatable<Long> {

    enum class EmailNotificationsMode {
        NEVER,
        DAILY,
        INSTANTLY,
        UNKNOWN
    }

    enum class SyncScheme {
        SMART_CELLULAR,
        FULL_CELLULAR,
        UNKNOWN
    }

    enum class EmailConfirmationStatus {
        CONFIRMED,
        UNCONFIRMED,
        PENDING
    }

    companion object {
        /**
         * Always inserts a space, so two empty names give " ". That value is blank but not empty,
         * which callers handle with ifBlank or trim.
         */
        fun computeFullNameOrBlank(firstName: String, lastName: String): String {
            return "$firstName $lastName"
        }

        fun computeFullNameOrEmail(firstName: String, lastName: String, email: String): String {
            val fullName = computeFullNameOrBlank(firstName, lastName)
            return fullName.ifBlank{email}
        }

        private fun nonNullMaxSubstring(text: String?, start: Int, end: Int): String {
            // Any null result from safeSubstring becomes "" so the handle concatenation never sees
            // null.
            val sub = text.safeSubstring(start, end)
            return sub ?: ""
        }

        fun computeHandle(firstName: String, lastName: String): String {
            // Takes the 0..1 slice of firstName and the 0..2 slice of lastName, then uppercases
            // them. Because it uses the default locale, the output can differ by device locale,
            // for example with the Turkish dotted i.
            return (nonNullMaxSubstring(firstName, 0, 1)
                    + nonNullMaxSubstring(lastName, 0, 2)
                    ).uppercase(Locale.getDefault())
        }

        fun computeNameEmailCompany(firstName: String, lastName: String, email: String, company: String?): String {
            val fullNameOrEmail = computeFullNameOrEmail(firstName, lastName, email)
            // A null or blank company adds nothing. Otherwise the result looks like "Ann Lee
            // (Acme)".
            val companyText = if (company.isNullOrBlank()) "" else " ($company)"
            return fullNameOrEmail + companyText
        }
    }

    /**
     * Returns the full name, or the email if fullName is not set
     */
    val fullNameOrEmail: String get() {
        return computeFullNameOrEmail(firstName, lastName, email)
    }

    val fullName: String get() {
        // Trim removes the separator space when one name part is empty, and yields "" when both
        // are empty.
        return computeFullNameOrBlank(firstName, lastName).trim()
    }

    val handle: String get() {
        return computeHandle(firstName, lastName)
    }

    fun getNameEmailCompany(): String {
        return computeNameEmailCompany(firstName, lastName, email, company)
    }
}
