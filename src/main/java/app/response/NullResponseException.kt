/*
 * Throwable for a null response, with a default message and no cause unless one is given.
 */
package app.response

class NullResponseException(
    override val message: String? = "Response was null",
    override val cause: Throwable? = null
) : Throwable(message, cause)
