/*
 * Exception signalling that RemoteCallExec is not implemented for a table.
 */
package net.cydalio.app.networking.remoteCallExecutor

import net.cydalio.db.tables.TableName

class RemoteCallExecNotImplementedException(tableName: TableName) :
    Exception("RemoteCallExec not implemented for ${tableName}")
