/*
 * Carries a Form together with its status name, ordinal and edit flag, and the first name, last
 * name and email of a user, all of them nullable. The user fields and the ordinal are private.
 * Callers get the user details only through getUserFullNameOrEmail and getUserHandle, which
 * replace nulls with empty strings before delegating to User's static helpers. equals, hashCode
 * and toString cover all seven constructor properties.
 */
package net.cydalio.models.lib

import net.cydalio.models.Form
import net.cydalio.models.User

/**
 * This represents a form, along with additional status and user information.
 */
class FormWithUserAndStatusInfo(
    val form: Form,
    val statusName: String?,
    private val statusOrdinal: Int?,
    val statusAllowsEditing: Boolean?,
    private val userFirstName: String?,
    private val userLastName: String?,
    private val userEmail: String?
) {

    /**
     * These empty-string fallbacks exist only for the User helpers. equals still compares the raw
     * nullable values, so a null email and "" are not equal.
     */
    private val nonNullEmail: String
        get() = userEmail ?: ""

    private val nonNullUserFirstName: String
        get() = userFirstName ?: ""

    private val nonNullUserLastName: String
        get() = userLastName ?: ""

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FormWithUserAndStatusInfo -> false
        else -> {
            form == other.form &&
                    statusName == other.statusName &&
                    statusOrdinal == other.statusOrdinal &&
                    statusAllowsEditing == other.statusAllowsEditing &&
                    userFirstName == other.userFirstName &&
                    userLastName == other.userLastName &&
                    userEmail == other.userEmail
        }
    }

    /**
     * User.computeFullNameOrEmail decides between the name and the email. Any missing part reaches
     * it as "".
     */
    fun getUserFullNameOrEmail(): String =
        User.computeFullNameOrEmail(nonNullUserFirstName, nonNullUserLastName, nonNullEmail)

    /**
     * The result can be null, as User.computeHandle's return type allows, even when both names are
     * present as empty strings.
     */
    fun getUserHandle(): String? =
        User.computeHandle(nonNullUserFirstName, nonNullUserLastName)

    /**
     * Uses the same properties as equals, in the same order, with each null contributing 0.
     */
    override fun hashCode(): Int {
        var result = form.hashCode()
        result = 31 * result + (statusName?.hashCode() ?: 0)
        result = 31 * result + (statusOrdinal?.hashCode() ?: 0)
        result = 31 * result + (statusAllowsEditing?.hashCode() ?: 0)
        result = 31 * result + (userFirstName?.hashCode() ?: 0)
        result = 31 * result + (userLastName?.hashCode() ?: 0)
        result = 31 * result + (userEmail?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the raw private fields, so a missing name or email shows as "null" rather than the
     * empty fallback used by the getters.
     */
    override fun toString(): String {
        return "FormWithUserAndStatusInfo(form=$form, statusName=$statusName, statusOrdinal=$statusOrdinal, " +
            "statusAllowsEditing=$statusAllowsEditing, userFirstName=$userFirstName, userLastName=$userLastName, " +
            "userEmail=$userEmail)"
    }
}
