/*
 * Outcomes a camera operation reports to its listener when it does not succeed.
 */
package net.cydalio.osc

sealed class CameraOpResult {
    object ConnectionFailure : CameraOpResult()

    /**
     * Only these two subtypes keep the underlying throwable for inspection.
     */
    sealed class Failure(val throwable: Throwable) : CameraOpResult() {
        class NetworkFailure(throwable: Throwable) : Failure(throwable)
        class UnknownFailure(throwable: Throwable) : Failure(throwable)
    }

    object BadRequest : CameraOpResult()

    object UnsupportedVersion : CameraOpResult()
}
