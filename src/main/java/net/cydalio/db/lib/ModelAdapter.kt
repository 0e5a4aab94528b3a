/*
 * Converts a model of a given class to a string and back.
 */
package net.cydalio.db.lib

import kotlin.reflect.KClass

interface ModelAdapter<T : Any> {
  fun fromString(string: String, clazz: KClass<T>): T
  fun toString(model: T, clazz: KClass<T>): String
}
