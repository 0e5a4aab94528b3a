/*
 * Binds the generic Dao to RfiActivityLog records keyed by UUID.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.models.RfiActivityLog

interface RfiActivityLogDao : Dao<RfiActivityLog, UUID>
