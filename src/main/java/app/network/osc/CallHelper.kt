package app.network.osc

import net.cydalio.logger.Lumber
import net.cydalio.osc.network.exceptions.NetworkCallException
import net.cydalio.osc.network.exceptions.NullDeserializationException
import net.cydalio.osc.network.exceptions.NullResponseBodyException
import retrofit2.Call

object CallHelper {
    fun <T : Any> execute(call: Call<T>): T? {
        // Calls that succeed with an empty body throw NullResponseBodyException here, since the
        // identity deserializer can only fail on a null body.
        return executeAndDeserialize(call, IdentityDeserializer())
    }

    // A failing call is logged and yields null; an unsuccessful or empty response throws.
    fun <C, T : Any> executeAndDeserialize(call: Call<C>, deserializer: Deserializer<C, T>): T? {
        val response = try {
            call.execute()
        } catch (e: Throwable) {
            // Transport failures, cancellation and IO errors end here, so callers cannot tell them
            // apart from a null result.
            Lumber.d(e)
            return null
        }
        return when (response.isSuccessful) {
            true -> response.body()?.let { body ->
                deserializer.deserialize(body)
                    ?: throw NullDeserializationException()
            }
                ?: throw NullResponseBodyException()

            // The error body's text, as the server sent it.
            false -> throw NetworkCallException(response.code(), response.errorBody()?.string().orEmpty())
        }
    }

    interface Deserializer<in C, out T> {
        fun deserialize(responseBody: C): T?
    }

    /**
     * Passes the body through unchanged, so a non-null body is never turned into null here.
     */
    private class IdentityDeserializer<C : Any> : Deserializer<C, C> {
        override fun deserialize(responseBody: C): C = responseBody
    }
}
