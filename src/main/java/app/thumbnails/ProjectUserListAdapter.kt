/*
 * Lists project users for a selection dialog, with each row marked checked or enabled by asking
 * the callback on every bind. createViewHolder inflates a row, and each holder gives the base
 * holder the image loader, files cacher, image size and border width it asks for. The format
 * strings and four text colours are read from the context once, when the adapter is built, and are
 * shared by all holders. A click passes the holder's current view model to the callback, which
 * decides what selection means.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import app.fields.FatProjectUserViewModel
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.themes.R as ThemeR
import text.StringChecks

class ProjectUserListAdapter constructor(
    context: Context,
    itemInfo: ItemInfo<FatProjectUserViewModel>,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val callback: ProjectUserCallback
) : BaseViewModelAdapter<FatProjectUserViewModel, ProjectUserListAdapter.ProjectUserViewHolder>(
    context,
    itemInfo
) {

    /**
     * Both formats are used in bindName: nameFormat wraps the company, and twoStringFormat joins
     * that result to the row's existing text.
     */
    private val twoStringFormat = context.getString(R.string.fw_two_strings)
    private val nameFormat = context.getString(R.string.fw_parenthesized_text)
    /**
     * The four colours cover every checked and enabled combination, so bindName picks one without
     * any further lookups.
     */
    private val uncheckedTextColor: Int = ThemeColors.primaryColor(context)
    private val checkedTextColor: Int = ThemeColors.accentColor(context)
    private val uncheckedDisabledTextColor: Int = ThemeColors.secondaryColor(context)
    private val checkedDisabledTextColor: Int = ColorUtils.getColor(context, ThemeR.color.fw_accent_color_disabled_text)

    /**
     * isUserDisabled and isUserChecked are queried on each bind, so changes made by the callback
     * show up when rows are rebound.
     */
    interface ProjectUserCallback {
        fun onUserSelected(viewModel: FatProjectUserViewModel)
        fun isUserDisabled(fatProjectUser: FatProjectUser): Boolean
        fun isUserChecked(viewModel: FatProjectUserViewModel): Boolean
    }

    override fun createViewHolder(parent: ViewGroup): ProjectUserViewHolder {
        val view = ViewUtils.inflateLayout(R.layout.entry_project_user_for_list_dialog, parent, false)
        return ProjectUserViewHolder(view)
    }

    /**
     * Inner so it can reach the adapter's callback, format strings and colours.
     */
    inner class ProjectUserViewHolder(itemView: View) : BaseViewModelAdapter.ViewModelHolder<FatProjectUserViewModel>(itemView), View.OnClickListener {

        init {
            // The whole row is the click target, not only the name text.
            itemView.setOnClickListener(this)
        }

        override fun getFilesCacher(): FilesCacher {
            return this@ProjectUserListAdapter.filesCacher
        }

        override fun getImageLoader(): ImageLoader {
            return imageLoader
        }

        /**
         * The image size reuses the itemPadding value.
         */
        override fun getImageSize(): Int {
            return itemPadding
        }

        override fun getImageBorderWidth(): Float {
            return this@ProjectUserListAdapter.borderWidth
        }

        override fun onClick(v: View) {
            // Sends the view model this holder is bound to now, so a recycled row reports its
            // current user.
            callback.onUserSelected(userViewModel)
        }

        override fun bindName(userNameView: CheckedTextView, userViewModel: FatProjectUserViewModel) {
            // Reads userNameView.text, so the name must already be in the view before this runs;
            // the company is appended only when it is non-empty.
            if (StringChecks.isNotEmpty(userViewModel.company)) {
                val foundName = String.format(twoStringFormat, userNameView.text, String.format(nameFormat, userViewModel.company))
                userNameView.text = foundName
            }
            // The disabled check uses the underlying FatProjectUser, not the view model.
            userNameView.isEnabled = !callback.isUserDisabled(userViewModel.fatProjectUser)

            // Checked is set before the colour is chosen because the colour reads it back; for
            // example, checked but disabled gives checkedDisabledTextColor.
            userNameView.isChecked = callback.isUserChecked(userViewModel)
            userNameView.setTextColor(if (userNameView.isChecked) {
                if (userNameView.isEnabled) checkedTextColor else checkedDisabledTextColor
            } else {
                if (userNameView.isEnabled) uncheckedTextColor else uncheckedDisabledTextColor
            })
        }
    }
}
