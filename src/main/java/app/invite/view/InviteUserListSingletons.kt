/*
 * Holds two composable lambdas as object properties: an edit label shown inside a row, and the
 * invite-user empty state with its image and text. Callers therefore reuse one lambda instance
 * each.
 */
package app.invite.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R
import app.ui.compose.EmptyStateTextWithImage

object InviteUserListSingletons {

    val rowEditLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.fw_edit))
    }

    val emptyStateLambda: @Composable () -> Unit = {
        EmptyStateTextWithImage(
            imageRes = R.drawable.fw_empty_state_invite_user,
            textRes = R.string.fw_es_invite_user
        )
    }


}
