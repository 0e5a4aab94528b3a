package net.cydalio.app.ui.lib

/** The name some callers give ErrorHandler (one rule of a request's error handling). */
typealias ThrowableHandler = ErrorHandler
