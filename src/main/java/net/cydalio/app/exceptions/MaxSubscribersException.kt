/*
 * Unlike the others here, extends RuntimeException and requires a detail message.
 */
package net.cydalio.app.exceptions

class MaxSubscribersException(detailMessage: String) :
    RuntimeException(detailMessage)
