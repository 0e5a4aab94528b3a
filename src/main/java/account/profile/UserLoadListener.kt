package account.profile

import net.cydalio.models.User

/**
 * Callbacks for one user id; which method fires depends on whether the query returned a user,
 * failed, or was cleared.
 */
interface UserLoadListener {
    /**
     * Will be invoked every time the user is loaded.
     *
     * @param user the user that was loaded
     */
    fun onUserLoaded(user: User)

    /**
     * Will be invoked if there is an error when trying to fetch the user.
     *
     * @param userId the id of the failed user
     */
    fun onUserLoadFailed(userId: Long)

    /**
     * @param userId the id of the user
     */
    fun onUserRemoved(userId: Long)

    /**
     * Will be invoked when the loaded user is null.
     */
    fun onUserNotFound()
}
