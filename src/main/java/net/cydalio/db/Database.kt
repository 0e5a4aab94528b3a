/*
 * Runs an operation in one transaction and returns its result.
 */
package net.cydalio.db

interface Database {
    fun <R> executeInTransaction(operation: () -> R): R
}
