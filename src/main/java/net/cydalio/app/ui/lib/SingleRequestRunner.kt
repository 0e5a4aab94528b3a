package net.cydalio.app.ui.lib

/** The name some callers give RecordSubscriber (runs a Single request for the UI). */
typealias SingleRequestRunner = RecordSubscriber
