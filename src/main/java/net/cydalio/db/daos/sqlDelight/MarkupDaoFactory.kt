package net.cydalio.db.daos.sqlDelight

import net.cydalio.db.daos.sqlDelight.impl.SqlDelightMarkupDaoImpl
import net.cydalio.models.User

// Lazily builds the markup DAO, resolving users through the provider's user DAO
internal class MarkupDaoFactory(private val impl: SqlDelightDaoProviderImpl) : () -> SqlDelightMarkupDaoImpl {
    /**
     * Each invoke() returns a new markup DAO instance. Caching or sharing it is left to whoever
     * holds this factory.
     */
    override fun invoke(): SqlDelightMarkupDaoImpl {
        return SqlDelightMarkupDaoImpl(
            impl.tablesProvider.markupsTable,
            object : SqlDelightMarkupDaoImpl.Callback {
                // The user DAO is looked up through the provider on every call, not captured at
                // construction. The markup DAO can therefore be built before the provider's user
                // DAO is ready.
                override fun findUserById(id: Long): User? = impl.userDao.findById(id)
            }
        )
    }
}
