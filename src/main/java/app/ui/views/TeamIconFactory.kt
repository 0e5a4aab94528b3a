/*
 * Builds the drawable shown for a team, mapping each team kind to its own icon glyph. Non-regular
 * teams get only that glyph, in the static color at the given size. Regular teams get a larger
 * glyph in the ring color, stacked over a filled circle, with the team handle drawn as centered
 * text on top.
 */
package app.ui.views

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import app.cydalio.view.TeamType
import app.cydalio.view.TeamType.AllTeams
import app.cydalio.view.TeamType.NoTeam
import app.cydalio.view.TeamType.PersonalTeam
import app.cydalio.view.TeamType.RegularTeam
import app.ui.dpToPx
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.widgets.drawables.TextDrawable

object TeamIconFactory {
    @Suppress("LongParameterList")
    fun createTeamIcon(
        teamHandle: String,
        teamInfo: TeamType,
        teamImageView: ImageView,
        @ColorInt staticTeamIconColor: Int,
        @ColorInt regularTeamIconRingColor: Int,
        @ColorInt regularTeamIconCircleColor: Int,
        @ColorInt teamHandleColor: Int,
        teamDrawableDimenInPx: Int,
    ): Drawable {
        val context = teamImageView.context
        val isRegularTeam = teamInfo is RegularTeam
        // Regular teams are enlarged by 12dp. For example, if dpToPx(12) gives 24, a 24px base
        // becomes 48px.
        val sizePx = if (isRegularTeam) {
            teamDrawableDimenInPx + context.dpToPx(12)
        } else {
            teamDrawableDimenInPx
        }
        val color = if (isRegularTeam) {
            regularTeamIconRingColor
        } else {
            staticTeamIconColor
        }

        // The when lists every TeamType case, so adding a new kind requires choosing its glyph
        // here.
        val image = IconicsDrawable(
            context,
            when (teamInfo) {
                PersonalTeam -> {
                    CydalioIcons.Icon.fwi_star
                }

                NoTeam -> {
                    CydalioIcons.Icon.fwi_9_dots
                }

                AllTeams -> {
                    CydalioIcons.Icon.fwi_eye
                }

                is RegularTeam -> {
                    CydalioIcons.Icon.fwi_regular_task
                }
            }
        )
            .color(color)
            .sizePx(sizePx)
            .respectFontBounds(true)

        // The circle is sized like the glyph so the layers line up. It is built for every team but
        // only used for regular teams.
        val ring = IconicsDrawable(context, GoogleMaterial.Icon.gmd_lens)
            .respectFontBounds(true)
            .color(regularTeamIconCircleColor)
            .sizePx(sizePx)

        if (!isRegularTeam) {
            return image
        } 

        // The handle text is 12dp in size, converted to pixels.
        val sizeText = context.dpToPx(12).toFloat()
        // Layers draw in array order, so the circle is at the bottom, the glyph in the middle and
        // the handle text on top.
        return LayerDrawable(
            arrayOf(
                ring,
                image,
                TextDrawable(teamHandle, sizeText, teamHandleColor, textAlignment = TextDrawable.TextAlignment.CENTER)
            )
        )
    }
}
