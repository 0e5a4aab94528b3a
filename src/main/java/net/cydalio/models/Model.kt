/*
 * Gives any model a typed identifier through one read-only id.
 */
package net.cydalio.models

interface Model<ID> {
  val id: ID
}
