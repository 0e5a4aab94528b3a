/*
 * An exception that carries a message and an optional cause, which defaults to null.
 */
package net.cydalio.qr.lib.scanner

class NotHiltiStickerException(message: String, cause: Throwable? = null) : Exception(message, cause)
