package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.fields.UserDisplayable
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.viewholder.UserViewHolder
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import text.LazyFactory

/**
 * Convenience implementation of views that represent a particular viewModel
 */
abstract class BaseViewModelAdapter<VM : UserDisplayable, VH : BaseViewModelAdapter.ViewModelHolder<in VM>>(context: Context, itemInfo: ItemInfo<VM>) : ItemAdapter<VM, VH>(itemInfo) {
    /**
     * Holds a border color value despite the name.
     */
    protected val itemPadding: Int = ThemeColors.primaryBorderColor(context)
    protected val borderWidth: Float = DimensionUtils.getDimension2(context, R.dimen.fw_image_border_width)
    /**
     * Final so every subclass renders through the holder's bindViewModel.
     */
    final override fun bindViewHolder(item: VM, holder: VH) {
        holder.bindViewModel(item)
    }

    /**
     * ViewModel UI holder
     *
     * @param VM viewModel parameter type
     */
    abstract class ViewModelHolder<VM : UserDisplayable>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Get the view model's UI wrapper view
         */
        private val viewModelLazy: Lazy<UserViewHolder> = LazyFactory.create {
            UserViewHolder(itemView, getImageSize(), getImageBorderWidth(), getFilesCacher(), getImageLoader())
        }
        /** Return the view model currently rendered in this view
         */
        protected lateinit var userViewModel: VM
        protected abstract fun getFilesCacher(): FilesCacher
        protected abstract fun getImageLoader(): ImageLoader
        protected abstract fun getImageSize(): Int
        protected abstract fun getImageBorderWidth(): Float
        /**
         * The name view may be null, so implementations must handle that case.
         */
        protected abstract fun bindName(userNameView: CheckedTextView, userViewModel: VM)
        private val userView: UserViewHolder get() = viewModelLazy.value
        /**
         * Bind a viewModel to be rendered by this UI holder
         */
        fun bindViewModel(userViewModel: VM) {
            // Stored before binding so subclasses can read userViewModel from inside bindUserName.
            this.userViewModel = userViewModel
            userView.bind(userViewModel)
            bindName(userView.nameTextView, userViewModel)
        }

    }
}
