package net.cydalio.app.networking.batchFetcher

import net.cydalio.db.tables.TableInsignia

/**
 * Custom exception used to indicate the specified table does not have a
 * BatchFetcher defined
 */
class BatchFetcherNotImplementedException(tableInsignia: TableInsignia) :
    Exception("BatchFetcher not implemented for $tableInsignia")
