package net.cydalio.app.networking.batchFetcher

import net.cydalio.db.tables.TableName

/**
 * Custom exception used to indicate the specified table does not have a BatchFetcher that is
 * applicable to its situation.
 */
class BatchFetcherNotApplicableException(tableName: TableName) :
    Exception("BatchFetcher not applicable for $tableName")
