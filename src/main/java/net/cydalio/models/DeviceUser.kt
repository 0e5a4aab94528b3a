package net.cydalio.models

import text.nullIfEmpty

import org.joda.time.DateTime

data class DeviceUser(
  val userId: Long,
  val sessionId: Int?,
  val authToken: String,
  val accessToken: String?,
  val accountPrimaryRegion: TargetBackendId,
  val dataRegions: DataRegions,
  val emailConfirmationStatus: User.EmailConfirmationStatus,
  val authTokenAcquiredAt: DateTime,
  val authenticationLocallyInvalidatedAt: DateTime?,
  val auth0ClientId: String?
) : Model<Long> {
  /**
   * The refresh token is the auth token itself, not a separate value.
   */
  val refreshToken get() = authToken
  override val id get() = userId

  class DataRegions(
    private val _regions: List<TargetBackendId>?
  ) {
    // Falls back to the default regions when the list is missing or the helper yields nothing
    val regions: List<TargetBackendId> =
      _regions
        ?.let { it.nullIfEmpty() }
        ?: defaultRegions

    /**
     * Equality and hashing use the raw list, so a null list and an empty one differ even when both
     * resolve to the default regions.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DataRegions) return false

      if (_regions != other._regions) return false

      return true
    }

    override fun hashCode(): Int {
      // A null list hashes to zero, consistent with equals treating two nulls as equal.
      return _regions?.hashCode() ?: 0
    }

    override fun toString(): String {
      return "DataRegions(_regions=$_regions)"
    }

    companion object {
      /**
       * With no usable region data, only the US region applies.
       */
      private val defaultRegions = listOf(TargetBackendId.US)
      private val defaultInstance = DataRegions(defaultRegions)
      /**
       * Always returns the same shared instance rather than building a new one.
       */
      val default get() = defaultInstance
    }
  }

}
