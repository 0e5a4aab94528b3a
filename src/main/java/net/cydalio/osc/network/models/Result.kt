/*
 * Generic response wrapper: a state, plus optional results of type T and optional error text, both
 * null by default.
 */
package net.cydalio.osc.network.models

import com.squareup.moshi.Json

data class Result<T>(
    @Json(name = "state") val state: State,
    @Json(name = "results") val results: T? = null,
    @Json(name = "error") val error: String? = null
) {
    /**
     * toString returns the lowercase value, e.g. DONE gives "done" and UNKNOWN_STATE gives
     * "unknown_state".
     */
    enum class State(private val state: String) {
        DONE("done"),
        ERROR("error"),
        UNKNOWN_STATE("unknown_state");

        override fun toString(): String {
            return state
        }
    }
}
