package net.cydalio.app.networking.remoteCallExecutor

import net.cydalio.db.tables.TableInsignia

/**
 * Thrown when no remote call execution exists yet for the given table; the table is named in the
 * message.
 */
class RemoteCallExecNotImplementedException(tableInsignia: TableInsignia) :
    Exception("RemoteCallExec not implemented for ${tableInsignia}")
