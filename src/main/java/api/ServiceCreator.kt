/*
 * Abstracts getting an endpoint interface implementation by its class. ApiServiceProvider returns
 * cached Retrofit proxies.
 */
package api

interface ServiceCreator {
    fun <T : Any> getService(clazz: Class<T>): T
}
