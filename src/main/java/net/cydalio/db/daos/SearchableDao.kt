package net.cydalio.db.daos

/**
 * Adds pattern search for entities with id type T, scoped by a DATA object.
 */
interface SearchableDao<T, DATA : SearchableDao.SearchData> {
    /**
     * Marker type; each DAO declares its own scope fields.
     */
    interface SearchData

    /**
     * Method to match the queried pattern to the respective values of the entity.
     *
     * @param pattern Pattern to match
     * @return Set of all matching entities
     */
    fun findEntityMatchingPattern(pattern: String, data: DATA): Set<T>
}
