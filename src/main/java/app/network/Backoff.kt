/*
 * A marker annotation for functions, kept at runtime so reflection can read it.
 */
package app.network

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Backoff
