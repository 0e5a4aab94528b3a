package net.cydalio.app.lib

/**
 * LengthWatcher implements this and returns true for an acceptable length.
 */
interface Validator<I, O> {
	fun validate(input: I): O
}
