package text

import kotlin.math.pow

/**
 * Delay before a retry: 2 ^ attemptsCount seconds, in milliseconds; 0 for a negative count.
 */
fun backoffMillis(attemptsCount: Int): Long {
    if (attemptsCount < 0) {
        return 0
    }
    val base = 2.toDouble()
    val basedBack = base.pow(attemptsCount)
    // For example, attempt 3 gives 8000 ms.
    return basedBack.toLong() * 1000 //timeInMS
}
