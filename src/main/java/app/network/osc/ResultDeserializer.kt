/*
 * Unwraps a Result: DONE yields its results, ERROR throws an Exception built from its error, and
 * any other state yields null.
 */
package app.network.osc

import net.cydalio.osc.network.models.Result

class ResultDeserializer<T : Any> : CallHelper.Deserializer<Result<out T>, T> {
    override fun deserialize(responseBody: Result<out T>): T? {
        return when (responseBody.state) {
            Result.State.DONE -> responseBody.results
            Result.State.ERROR -> throw Exception(responseBody.error)
            else -> null
        }
    }
}
