/*
 * A model that may carry an X and a Y position, and either one may be null.
 */
package net.cydalio.models

interface Positionable<ID> : Model<ID> {
    val positionX: Int?
    val positionY: Int?
}
