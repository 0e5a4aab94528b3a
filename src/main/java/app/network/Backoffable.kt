package app.network

/**
 * An object that can be backed off; it keeps count of how many times it was backed off.
 */
interface Backoffable {
    /**
     * Read and raised by tryBackoff, which caps it at the given maximum.
     */
    var numberOfTimesBackedOff: Int
}
