/*
 * Singleton () -> Mapper<User>; each invocation constructs a fresh UserMapper and hides its
 * concrete type.
 */
package net.cydalio.json

import com.landerel.moshi.pristineModels.Mapper
import net.cydalio.json.mappers.UserMapper
import net.cydalio.models.User

internal object UserMapperProvider : () -> Mapper<User> {
    override fun invoke(): Mapper<User> = UserMapper()
}
