/*
 * Holds a callable reference that, applied to a ProjectUser, returns that user's isApproved value.
 */
package net.cydalio.json

import net.cydalio.models.ProjectUser

internal val projectUserIsApproved = ProjectUser::isApproved
