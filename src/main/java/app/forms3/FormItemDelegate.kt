/*
 * Turns FormInfo items into clickable list rows. createViewHolder builds a FormItemUi, which
 * inflates the row layout and keeps its views, and wraps it in a FormViewHolder. bindViewHolder
 * hands each item to bindFormInfo, which fills the title, metadata and status text. It then
 * colours the status text and icon by whether the status allows editing. A row click passes the
 * Form of the last bound item to the FormClickListener given at construction.
 */
package app.forms3

import adapter.ItemInfo
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import app.binding.FormsRowBinding
import app.cydalio.view.FormInfo
import app.thumbnails.ItemAdapter
import app.ui.viewext.ColorUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.Form
import net.cydalio.themes.R.color
import net.cydalio.widgets.drawables.WrapperDrawable

class FormItemDelegate(context: Context,
    itemInfo: ItemInfo<FormInfo>, callback: FormClickListener) : ItemAdapter<FormInfo, FormItemDelegate.FormViewHolder>(itemInfo) {

  private val context = context
  private val callback = callback

  /**
   * Resolved once when the delegate is built and shared by every holder, because FormViewHolder is
   * an inner class.
   */
  @ColorInt
  private val editableColor: Int = ColorUtils.getColor(context, color.fw_form_editable_color)

  /**
   * The lateinit views are assigned only inside createView, so reading any of them before
   * createView has run throws UninitializedPropertyAccessException.
   */
  class FormItemUi(private val parent : ViewGroup) : ViewFactory {

    lateinit var formMetadata : TextView
      private set
    lateinit var formStatus : TextView
      private set
    lateinit var formTitle : TextView
      private set
    lateinit var formIcon : ImageView
      private set

    override fun createView(context: Context): View {

      // attachToParent is false because RecyclerView attaches the row itself; parent only supplies
      // layout params.
      val binding = FormsRowBinding.inflate(LayoutInflater.from(context), parent, false)

      this.formMetadata = binding.textFormMetadata
      this.formStatus = binding.textFormStatus
      this.formTitle = binding.textFormTitle
      this.formIcon = binding.imageFormIcon

      return binding.root
    }
  }

  /**
   * ui.createView runs in the superclass constructor call, so the ui views exist before init and
   * bindFormInfo touch them; being inner gives access to editableColor and callback.
   */
  inner class FormViewHolder(context: Context, private val ui : FormItemUi) : RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {

    /**
     * Set on every bind; a click arriving before the first bind would throw because the property
     * is still uninitialized.
     */
    private lateinit var formInfo: FormInfo

    init {
      this.itemView.setOnClickListener(this)
      this.itemView.contentDescription = context.getString(R.string.fw_cd_form)
    }

    /**
     * Builds a fresh drawable on every bind: a square background of fw_icon_size in the given
     * colour, with a white 18dp form glyph drawn inside it.
     */
    private fun createIcon(@ColorInt color: Int): Drawable {

      // Context واحد للرسم والأبعاد
      val ctx = itemView.context

      // احضر الحجم الرسمي للأيقونة
      val sizePx = DimensionUtils.dimensionSize(ctx, R.dimen.fw_icon_size)

      // عرّف الغلاف
      val wrapper = WrapperDrawable.Builder(ctx)
        .setBackgroundColor(color)
        .setIntrinsicWidth(sizePx)
        .setIntrinsicHeight(sizePx)
        .build()

      // الأيقونة الداخلية بلون أبيض
      val icon = IconicsDrawable(ctx)
        .icon(CydalioIcons.Icon.fwi_form)
        .sizeDp(18)
        .color(Color.WHITE)
        .respectFontBounds(true)

      return WrapperDrawable(ctx, icon, wrapper)
    }

    /**
     * Both branches set the status colour and the icon, so a recycled holder never keeps the
     * colours of the row it showed before.
     */
    fun bindFormInfo(formInfo: FormInfo) {
      this.formInfo = formInfo

      // عنوان النموذج
      this.ui.formTitle.text = formInfo.form.name

      // بيانات وصفية
      this.ui.formMetadata.text = formInfo.metaData

      // نص الحالة
      this.ui.formStatus.text = formInfo.formStatus

      // تلوين النص والأيقونة حسب «هل يسمح بالتحرير»
      val allowsEditing = formInfo.statusAllowsEditing

      if (allowsEditing) {
        // لون مخصّص للحالات القابلة للتحرير
        this.ui.formStatus.setTextColor(editableColor)
        this.ui.formIcon.setImageDrawable(createIcon(editableColor))
        // Returning here skips the second check, which is the exact complement of this one.
        return
      }

      if (!allowsEditing) {
        // لون ثانوي للحالات غير القابلة للتحرير
        this.ui.formStatus.setTextColor(
          ThemeColors.secondaryColor(context)
        )
        // أيقونة بلون الواجهة الأساسي
        this.ui.formIcon.setImageDrawable(
          createIcon(UiColors.getPrimaryColor())
        )
      }
    }

    /**
     * Reports whichever item was bound last, so a reused holder reports its current row.
     */
    override fun onClick(v: View) {
      callback.onFormClicked(this.formInfo.form)
    }
  }

  override fun createViewHolder(parent: ViewGroup): FormViewHolder {

    // Each holder needs its own FormItemUi, since the view references are stored per instance.
    val ui = FormItemUi(parent)
    return FormViewHolder(parent.context, ui)
  }

  override fun bindViewHolder(item: FormInfo, holder: FormViewHolder) {
    holder.bindFormInfo(item)
  }

  interface FormClickListener {
    fun onFormClicked(form: Form)
  }

  companion object
}
