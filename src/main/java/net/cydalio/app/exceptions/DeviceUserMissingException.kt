/*
 * Checked exception whose message carries the user id that had no device user.
 */
package net.cydalio.app.exceptions

class DeviceUserMissingException(userId: Long): Exception(
        "Can't found device user with user id: $userId")
