/*
 * Resolves, for a user id, either a caching action carrying a DAO filter or a network-down result.
 */
package app.sync2

import net.cydalio.db.daos.FileToBeCachedDao

interface CacheQuery {
	sealed class CacheAction {
		data class Cache(
			val filter: FileToBeCachedDao.Filter,
		) : CacheAction()
		
		data object NetworkDown : CacheAction() {
			override fun toString(): String {
				return "NwIsDown"
			}
		}
	}
	
	fun resolveCacheAction(currentUserId: Long): CacheAction
}
