/*
 * Renders each PhotoLink as one row of a RecyclerView list and reports taps on a row through
 * ItemClickCallback. The delegate inflates one PhotoLinkEntryBinding per row. bind then dispatches
 * on the link's subtype to a binder that fills the shared icon, title, metadata and status views.
 * Rows are recycled, so each binder sets the status view's visibility itself. Each holder keeps
 * its last bound link so that a tap reports the item now on screen.
 */
package app.attachments

import adapter.ItemInfo
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.PhotoLinkEntryBinding
import app.icons.TaskIconFactory
import tasks.toWidgetTaskType
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.util.StatusColors
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.Task
import net.cydalio.models.lib.PhotoLink
import net.cydalio.themes.R.attr
import net.cydalio.widgets.drawables.TaskMarkerDrawable
import net.cydalio.widgets.drawables.TextDrawable
import net.cydalio.widgets.lib.Icons

class PhotoLinkDelegate(private val context: Context,
                        itemInfo: ItemInfo<PhotoLink>,
                        private val callback: ItemClickCallback)
    : ItemAdapter<PhotoLink, PhotoLinkDelegate.PhotoLinkViewHolder>(itemInfo) {
    /**
     * Registers itself as the click listener of its root view once, when the holder is created,
     * and never per bind.
     */
    inner class PhotoLinkViewHolder(private val binding: PhotoLinkEntryBinding)
        : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Stays null until the first bind, and onClick ignores taps until then.
         */
        private var currentLink: PhotoLink? = null

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * Form rows use a fixed assignment icon on the theme background, and they always show the
         * form status.
         */
        private fun bindForm(photoLink: PhotoLink.FormLink, binding: PhotoLinkEntryBinding) {
            binding.photoLinkIcon.apply {
                applyIcon(this, GoogleMaterial.Icon.gmd_assignment)
            }

            binding.photoLinkTitle.apply {
                text = photoLink.formName
            }

            binding.photoLinkMetadata.apply {
                val formTemplateName = photoLink.formTemplateName
                // A sequence number of 12 becomes "#12". A missing number passes an empty
                // argument, and trimEnd then drops any trailing whitespace from the formatted
                // text.
                val formSequenceNumber = photoLink.formSequenceNumber?.let { "#$it" } ?: ""
                text = this@PhotoLinkDelegate.context.getString(R.string.fw_link_form_template, formTemplateName, formSequenceNumber)
                    .trimEnd()
            }

            binding.photoLinkStatus.apply {
                text = photoLink.formStatusName
                // Made visible explicitly, because a recycled row may last have shown a plan,
                // which hides this view.
                visibility = View.VISIBLE
            }
        }

        private fun bindPlan(photoLink: PhotoLink.PlanLink, binding: PhotoLinkEntryBinding) {
            binding.photoLinkIcon.apply {
                applyIcon(this, CydalioIcons.Icon.fwi_plan)
            }

            binding.photoLinkTitle.apply {
                // Falls back to the sheet name when the plan has no description.
                text = photoLink.floorplanDesc ?: photoLink.sheetName
            }

            binding.photoLinkMetadata.apply {
                text = this@PhotoLinkDelegate.context.getString(R.string.fw_link_plan_template, photoLink.floorplanName)
            }

            binding.photoLinkStatus.apply {
                // Plan links carry no status, so the view is hidden rather than left with old
                // text.
                visibility = View.GONE
            }
        }

        private fun bindRfi(photoLink: PhotoLink.RfiLink, binding: PhotoLinkEntryBinding) {
            binding.photoLinkIcon.apply {
                // Unlike form and plan rows, the icon background here takes its colour from the
                // RFI status instead of the theme attribute.
                val rfiStatusColorInt = StatusColors.getStatusIconColor(photoLink.rfi.rfiStatus)
                background = createBackground(context, ColorUtils.getColor(context, rfiStatusColorInt))
                setImageDrawable(IconicsDrawable(context, CydalioIcons.Icon.fwi_rfis)
                    .colorRes(net.cydalio.themes.R.color.fw_icon_color_on_dark_bg)
                    .sizeRes(R.dimen.fw_task_image_dimension)
                    .paddingRes(R.dimen.fw_photo_link_icon_padding))
            }

            binding.photoLinkTitle.apply {
                text = photoLink.rfi.name
            }

            binding.photoLinkMetadata.apply {
                text = this@PhotoLinkDelegate.context.getString(R.string.fw_link_rfi_template, (photoLink.rfi.companyCodeWithNumber))
            }

            // A status without a label resource gives null, and then the status view is hidden.
            val status = StatusColors.getStatusLabelRes(photoLink.rfi.rfiStatus)?.let { context.getString(it) }
            binding.photoLinkStatus.apply {
                visibility = if (status != null) View.VISIBLE else View.GONE
                text = status
            }
        }

        private fun bindTask(photoLink: PhotoLink.TaskLink, binding: PhotoLinkEntryBinding) {
            // Prefers the colour string sent with statusInfo, for example "#FF0000" parsed to
            // opaque red. Without it, the colour comes from the status of the task level.
            // Color.parseColor throws on a string it cannot parse.
            val colorInt = photoLink.fatTask.statusInfo?.color?.let {
                Color.parseColor(it)
            } ?: TaskIconFactory.statusColor(photoLink.fatTask.taskLevel.status)

            binding.photoLinkIcon.apply {
                // FREE tasks get a rounded square in the status colour, and NON_GEO_PINNED tasks
                // get a tinted diamond. GEO_PINNED tasks get no background, because their
                // foreground is a full marker drawable.
                val bgDrawable = when (photoLink.fatTask.task.taskType) {
                    Task.TaskType.FREE -> createBackground(context, colorInt)
                    Task.TaskType.NON_GEO_PINNED -> IconicsDrawable(context, Icons.Icon.fcv_task_diamond).color(colorInt)
                    Task.TaskType.GEO_PINNED -> null
                }

                // Assigning null also clears a background left by an earlier bind of this recycled
                // view.
                background = bgDrawable

                val imageDrawable = when (photoLink.fatTask.task.taskType) {
                    Task.TaskType.GEO_PINNED -> {
                        val task2Type = photoLink.fatTask.task.taskType.toWidgetTaskType()
                        TaskMarkerDrawable(context,
                            task2Type,
                            photoLink.fatTask.taskLevel,
                            true,
                            photoLink.fatTask.teamHandle)
                    }
                    else -> {
                        // Non-geo tasks show the team handle as bold white text, and a missing
                        // handle yields empty text.
                        TextDrawable(photoLink.fatTask.teamHandle ?: "",
                            DensityUtils.dimenPx(
                                context,
                                R.dimen.fw_photo_link_task_team_handle_text_size
                            ),
                            Color.WHITE,
                            shouldBoldText = true)
                    }
                }

                setImageDrawable(imageDrawable)
            }

            binding.photoLinkTitle.apply {
                // The hint appears only when the task name is empty.
                setHint(context.getString(R.string.fw_enter_title))
                setHintTextColor(ThemeColors.tertiaryColorOf(context))
                text = photoLink.fatTask.task.name
            }

            binding.photoLinkMetadata.apply {
                text = this@PhotoLinkDelegate.context.getString(R.string.fw_link_task_template, photoLink.fatTask.buildMetaData())
            }

            // The status text comes only from statusInfo, and the view is hidden when that is
            // absent.
            val status = photoLink.fatTask.statusInfo?.name
            binding.photoLinkStatus.apply {
                setVisibility(if (status != null) View.VISIBLE else View.GONE)
                setText(status)
            }
        }

        /**
         * Builds the rounded rectangle drawn behind row icons, with the corner radius read from a
         * dimension resource.
         */
        private fun createBackground(context: Context, backgroundColorInt: Int) = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DensityUtils.dimenPx(context,
                R.dimen.fw_photo_link_icon_corner_radius)
                .toFloat()
            color = ColorStateList.valueOf(backgroundColorInt)
        }

        /**
         * Shared by form and plan rows. It uses a themed background colour, falling back to dark
         * gray when the attribute does not resolve, and a white icon.
         */
        private fun applyIcon(imageView: ImageView, icon: IIcon) {
            imageView.apply {
                background = createBackground(context, ColorUtils.getThemeColor(context,
                    attr.fwPhotoLinkBgColor, Color.DKGRAY))

                setImageDrawable(IconicsDrawable(context, icon)
                    .color(Color.WHITE)
                    .sizeRes(R.dimen.fw_task_image_dimension)
                    .paddingRes(R.dimen.fw_photo_link_icon_padding))
            }
        }

        /**
         * Stores the link before binding the views, so that onClick always reports what this row
         * last showed.
         */
        fun bind(t: PhotoLink) {
            currentLink = t

            when (t) {
                is PhotoLink.FormLink -> bindForm(t, binding)
                is PhotoLink.PlanLink -> bindPlan(t, binding)
                is PhotoLink.RfiLink -> bindRfi(t, binding)
                is PhotoLink.TaskLink -> bindTask(t, binding)
            }
        }

        override fun onClick(v: View) {
            currentLink?.let { callback.onItemClick(it) }
        }

    }

    /**
     * Called by ItemAdapter for each visible item; all view filling happens in the holder.
     */
    override fun bindViewHolder(item: PhotoLink, holder: PhotoLinkViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): PhotoLinkViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return PhotoLinkViewHolder(PhotoLinkEntryBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    /**
     * As a fun interface it can be supplied as a lambda, which PhotoLinksAdapter does.
     */
    fun interface ItemClickCallback {
        fun onItemClick(link: PhotoLink)
    }
}
