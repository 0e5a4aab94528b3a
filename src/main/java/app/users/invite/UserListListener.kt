/*
 * Receives the loaded user list, or the error from loading it.
 */
package app.users.invite

import net.cydalio.models.User

interface UserListListener {

    fun onUsersLoaded(users: List<User>)

    fun onLoadError(t: Throwable)
}
