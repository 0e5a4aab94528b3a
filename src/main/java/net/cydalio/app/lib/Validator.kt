/*
 * Generic check that maps one input to a result of type O.
 */
package net.cydalio.app.lib

interface Validator<in I, out O> {
	fun validate(input: I): O
}
