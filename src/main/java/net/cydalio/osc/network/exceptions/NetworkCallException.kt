/*
 * Exception for a failed network call; errorCode stays readable, while the message embeds both the
 * code and the text.
 */
package net.cydalio.osc.network.exceptions

class NetworkCallException(val errorCode: Int, errorMsg: String) :
    Exception("Network call error out with code: $errorCode, message: $errorMsg")
