/*
 * Declares an Exception subclass with no message or cause of its own.
 */
package net.cydalio.app.exceptions

class DeepLinkProjectNotFoundException : Exception()
