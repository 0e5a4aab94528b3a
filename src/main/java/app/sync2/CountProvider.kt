/*
 * Supplies a single integer count through its one method.
 */
package app.sync2

interface CountProvider {
    fun count(): Int
}
