/*
 * Declares access to User records keyed by Long and also implements MultiHyperlinkDao.Callback, so
 * a UserDao can be passed wherever that callback is expected.
 */
package net.cydalio.db.daos

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.models.User

interface UserDao : Dao<User, Long>, MultiHyperlinkDao.Callback {

    /**
     * The nullable return lets callers receive null for the sync scheme.
     */
    fun findSyncSchemeOfUser(id: Long): User.SyncScheme?

    fun buildQueryDatumForConfirmedUsed(userId: Long): QueryDatum<User>
    fun buildQueryDataForAllUsers(): QueryData<User>
}
