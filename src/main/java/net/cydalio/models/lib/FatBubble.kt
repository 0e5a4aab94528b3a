package net.cydalio.models.lib

import net.cydalio.models.Bubble
import net.cydalio.models.User

/**
 * Represents a [Bubble] "fattened" up by attaching User information to it.
 * Currently, only first name, last name and email are supported, as well as to retrieve the
 * user's photo.
 */
class FatBubble(
        val bubble: Bubble,
        private val userFirstName: String?,
        private val userLastName: String?,
        private val userEmail: String?,
        val userPhotoUrl: String?
) {

    /**
     * Null name and email parts become empty strings, so the User helpers always receive non-null
     * text.
     */
    private fun getNonNullUserFirstName(): String = userFirstName ?: ""

    private fun getNonNullUserLastName(): String = userLastName ?: ""

    private fun getNonNullEmail(): String = userEmail ?: ""

    /**
     * Full name or email of user linked to given bubble.
     */
    fun getUserFullNameOrEmail(): String = User.computeFullNameOrEmail(
            getNonNullUserFirstName(), getNonNullUserLastName(), getNonNullEmail())


    /**
     * User mention of user linked to this bubble.
     */
    fun getUserHandle(): String = User.computeHandle(getNonNullUserFirstName(), getNonNullUserLastName())

    /**
     * Equality compares the raw nullable fields, so a null first name and an empty first name are
     * not equal, even though the getters above treat them alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FatBubble) return false

        if (bubble != other.bubble) return false
        if (userFirstName != other.userFirstName) return false
        if (userLastName != other.userLastName) return false
        if (userEmail != other.userEmail) return false
        if (userPhotoUrl != other.userPhotoUrl) return false

        return true
    }

    /**
     * Hashes the same five fields that equals compares, counting null as 0, so equal bubbles
     * always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = bubble.hashCode()
        result = 31 * result + (userFirstName?.hashCode() ?: 0)
        result = 31 * result + (userLastName?.hashCode() ?: 0)
        result = 31 * result + (userEmail?.hashCode() ?: 0)
        result = 31 * result + (userPhotoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FatBubble(bubble=$bubble, userFirstName=$userFirstName, userLastName=$userLastName" +
                ", userEmail=$userEmail, userPhotoUrl=$userPhotoUrl)"
    }
}
