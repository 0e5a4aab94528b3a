/*
 * Exception signalling that RemoteCallExec does not apply to a table.
 */
package net.cydalio.app.networking.remoteCallExecutor

import net.cydalio.db.tables.TableName

class RemoteCallExecNotApplicableException(tableName: TableName) :
    Exception("RemoteCallExec not applicable for ${tableName}")
