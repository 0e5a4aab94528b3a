/*
 * An RxJava Action1 that shows a short toast from a string resource only when the predicate
 * accepts the emitted value.
 */
package net.cydalio.app.ui.lib

import rx.functions.Action1

class ConditionalToastAction<T>(
        private val toaster: Toaster,
        private val stringResId: Int,
        private val shouldToast: (T) -> Boolean
) : Action1<T> {
    override fun call(t: T) {
        if (shouldToast(t)) {
            toaster.showShortMessageById(stringResId)
        }
    }
}
