package net.cydalio.app.networking.remoteCallExecutor

import net.cydalio.db.tables.TableInsignia

/**
 * Thrown when a remote call execution does not apply to the given table; the table is named in the
 * message.
 */
class RemoteCallExecNotApplicableException(tableInsignia: TableInsignia) :
    Exception("RemoteCallExec not applicable for ${tableInsignia}")
