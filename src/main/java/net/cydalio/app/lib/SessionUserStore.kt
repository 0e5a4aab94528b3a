package net.cydalio.app.lib

import net.cydalio.app.networking.jsonModels.CurrentUser
import net.cydalio.models.DeviceUser
import net.cydalio.models.User

typealias CurrentUserManager = SessionUserStore

/**
 * Store for the latest current user session.
 */
interface SessionUserStore {
    /**
     * Signed-in state is separate from getUser, so a store may report a user even when not signed
     * in.
     */
    fun isSignedIn(): Boolean
    fun getUser(): User?
    fun setUser(newUser: User)

    /**
     * Set [DeviceUser] of prospective current user session.
     */
    fun setDeviceUser(newDeviceUser: DeviceUser)

    /**
     * Remove current [User] and its related information.
     */
    fun clearUser()
    /**
     * Unlike clearUser, this removes only the device user.
     */
    fun clearDeviceUser()
    fun getDeviceUser(): DeviceUser
    /**
     * Remove stored user data.
     */
    fun reset()
    /**
     * Updates the stored user from a CurrentUser network response.
     */
    fun updateCurrentUser(updatedCurrentUser: CurrentUser)
    /**
     * Returns last known [DeviceUser].
     */
    fun getLastDeviceUser(): DeviceUser?
    fun setUserAndDeviceUser(user: User, deviceUser: DeviceUser)
}
