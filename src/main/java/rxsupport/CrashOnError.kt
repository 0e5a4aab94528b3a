package rxsupport

import rx.exceptions.OnErrorNotImplementedException
import rx.functions.Action1

/** Error action that lets a stream's error crash the caller instead of being swallowed. */
class CrashOnError : Action1<Throwable> {
    override fun call(t: Throwable) {
        throw OnErrorNotImplementedException(t)
    }
}
