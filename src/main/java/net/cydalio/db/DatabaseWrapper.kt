package net.cydalio.db

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Wraps a SqlDelight [Transacter]
 *
 * This is to ensure the Transacter implementation details
 * are not leaked and filtered through to any hosts of this interface.
 */
class DatabaseWrapper<T: Transacter>(
 val databaseTransactor: T,
 private val driver: SqlDriver
) : Database {
    /**
     * The result of the operation is returned through transactionWithResult. If the operation
     * throws, SqlDelight rolls back and the exception reaches the caller.
     */
    override fun <R> executeInTransaction(operation: () -> R) : R {
        return databaseTransactor.transactionWithResult(bodyWithReturn = {
            operation()
        })
    }
}
