/*
 * Adds no members; it marks project resources keyed by UUID.
 */
package net.cydalio.models

import java.util.UUID

interface FormPermissionsResource : ProjectResource<UUID>
