/*
 * Declares two ways to run a lazily created Rx Single with error handlers, keeping or ignoring its
 * value.
 */
package net.cydalio.app.ui.lib

import rx.Single
import rx.functions.Action1

interface RecordSubscriber {
    fun <T> subscribeSingle(onSuccess: Action1<T>, vararg errorHandlers: ErrorHandler, singleCreator: () -> Single<T>)
    fun executeSingle(vararg errorHandlers: ErrorHandler, singleCreator: () -> Single<out Any?>)
}
