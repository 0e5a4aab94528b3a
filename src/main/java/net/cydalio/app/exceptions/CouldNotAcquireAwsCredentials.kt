/*
 * Declares an exception carrying a required detail message that is passed to Exception.
 */
package net.cydalio.app.exceptions

class CouldNotAcquireAwsCredentials(detailMessage: String) : Exception(
    detailMessage)
