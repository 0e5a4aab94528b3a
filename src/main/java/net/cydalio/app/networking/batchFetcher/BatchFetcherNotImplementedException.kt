package net.cydalio.app.networking.batchFetcher

import net.cydalio.db.tables.TableName

/**
 * Custom exception used to indicate the specified table does not have a
 * BatchFetcher defined
 */
class BatchFetcherNotImplementedException(tableName: TableName) :
    Exception("BatchFetcher not implemented for $tableName")
