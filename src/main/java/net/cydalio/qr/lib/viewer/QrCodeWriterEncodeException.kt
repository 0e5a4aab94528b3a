/*
 * Wraps any exception as its cause; Java sets the message to that cause's toString().
 */
package net.cydalio.qr.lib.viewer

class QrCodeWriterEncodeException(exception: Exception) : Exception(exception)
