package net.cydalio.db.daos

import net.cydalio.db.daos.sqlDelight.SqlDelightDaoProvider

/** The DAOs of the local database: the SQLDelight provider plays this part. */
typealias DaosProvider = SqlDelightDaoProvider
