package net.cydalio.app.ui.lib

/**
 * Where single sign-on takes place: the identity provider's domain and host, and the path it calls
 * back on.
 */
interface AuthEnvironment {
    val auth0Domain: String
    val auth0Host: String
    val callbackPath: String
}
