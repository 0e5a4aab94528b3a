/*
 * Receives a whole map of string extras in one call.
 */
package app.work

interface ExtrasCallback {
    fun setExtras(extras: Map<String,String>)
}
