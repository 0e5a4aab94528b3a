package net.cydalio.app.networking.exceptions

import app.status.StatusSource
import java.io.IOException

/**
 * Use this exception when you catch a generic [IOException] thrown by a network library.
 */
class NetworkException : IOException, StatusSource {
    /**
     * Always ready, with a fixed status code of 2, since every instance comes from a network-layer
     * failure.
     */
    override val isReady = true
    override val statusCode = 2

    constructor() : super()
    constructor(throwable: Throwable) : super(throwable)
}
