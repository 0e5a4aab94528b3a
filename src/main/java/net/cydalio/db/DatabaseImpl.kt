package net.cydalio.db

import com.landerel.falkon.engine.Engine

class DatabaseImpl(private val engine: Engine): Database {

    override fun <R> executeInTransaction(operation: () -> R): R {
        return engine.executeInTransaction(operation)
    }

    /**
     * Returns the value in column 3 of the first result row, or 0 when no row comes back.
     */
    override fun performWalCheckpoint(): Int {
        val preparedQuery = engine.compileQuery(
            emptyList(),
            "pragma wal_checkpoint;"
        )

        val result = preparedQuery.execute()
        when {
            result.moveToNext() -> return result.getInt(3)
            else -> return 0
        }
    }
}
