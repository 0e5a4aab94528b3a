package app.sync2

/**
 * A request body that is already JSON text; it is sent as it is, not serialised again.
 */
class JsonString(val value: String) {
    override fun toString() = value
}
