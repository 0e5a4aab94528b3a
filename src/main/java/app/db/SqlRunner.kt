/*
 * Runs the given SQL statements in order inside one transaction, so when any statement throws,
 * none of them are committed.
 */
package app.db

import androidx.sqlite.db.SupportSQLiteDatabase

object SqlRunner {
    fun executeAll(db: SupportSQLiteDatabase, sqlStatements: List<String>) {
        db.beginTransaction()
        try {
            sqlStatements.forEach(db::execSQL)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

}
