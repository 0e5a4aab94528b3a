package app.projectusers

import adapter.AdapterItem
import app.compose.helpers.ImmutableList
import java.util.regex.Pattern

/**
 * A snapshot of [ProjectUsersModel]'s state at a point in time, meant for rendering.
 */
data class ProjectUsersUiState(
  val adapterItems: ImmutableList<AdapterItem<*>> = ImmutableList(),
  val searchFilterPatterns: ImmutableList<Pattern> = ImmutableList(),
  val invitationsCount: Int? = null
)
