/*
 * Exception that requires a detail message and passes it unchanged to Exception.
 */
package net.cydalio.app.exceptions

class InvalidRecaptchaTokenException(detailMessage: String) :
    Exception(detailMessage)
