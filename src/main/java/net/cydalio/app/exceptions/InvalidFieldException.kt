/*
 * Exception whose detail message is optional and null by default.
 */
package net.cydalio.app.exceptions

class InvalidFieldException(detailMessage: String? = null) : Exception(detailMessage)
