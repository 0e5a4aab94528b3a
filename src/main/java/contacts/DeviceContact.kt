package contacts

/** A contact of the device's address book that has an e-mail address. */
data class DeviceContact(
    val id: Long,
    val name: String,
    val email: String,
)
