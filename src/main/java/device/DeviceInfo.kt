package device

import java.util.Locale

/** Facts about this device that requests carry. */
object DeviceInfo {
    /** The device's language as an ISO 639 code ("en", "de"), which sign-up sends as the user's language. */
    fun identifier(): String = Locale.getDefault().language
}
