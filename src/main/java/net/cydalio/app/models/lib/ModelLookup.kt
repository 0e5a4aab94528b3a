package net.cydalio.app.models.lib

import java.util.UUID

/** Which models a sheet screen looks up: the default set, or those of one team. */
sealed class ModelLookup {
    object Default : ModelLookup()

    data class Team(val teamId: UUID) : ModelLookup()
}
