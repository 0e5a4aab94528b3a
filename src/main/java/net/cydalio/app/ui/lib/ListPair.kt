package net.cydalio.app.ui.lib

/** Callers name DeferredCall (an input and the transform run on it) ListPair. */
typealias ListPair<T, R> = DeferredCall<T, R>
