/*
 * Exception with an optional message, which is null when left out.
 */
package net.cydalio.app.exceptions

class DeepLinkUnhandledException(message: String? = null) : Exception(message)
