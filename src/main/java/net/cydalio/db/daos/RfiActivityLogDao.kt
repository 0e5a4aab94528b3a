package net.cydalio.db.daos

/**
 * Marker interface that adds no members of its own beyond Dao.
 */
interface RfiActivityLogDao : Dao
