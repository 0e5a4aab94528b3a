/*
 * Exception that can be built either with no arguments or with a detail message.
 */
package net.cydalio.app.exceptions

class NoCanDoException : Exception {
    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)
}
