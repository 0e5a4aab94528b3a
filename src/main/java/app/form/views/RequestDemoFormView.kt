/*
 * Inflates the request-a-demo form and wires its name, phone, company and employee-count inputs,
 * plus a country code picker, header, description and submit button. createView must run first: it
 * fills every lateinit field, and the credentials and dual-input interface properties simply read
 * those fields back on each access. Each text entry passes through configureInput, which gives it
 * a fresh id and a single-line look. The phone row and the employee-count field also get layout or
 * icon adjustments.
 */
package app.form.views

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.binding.RequestDemoFormBinding
import app.ui.DensityUtils
import app.ui.viewext.ThemeColors
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CredentialsFormViews
import net.cydalio.app.ui.lib.DualInputFormView
import net.cydalio.app.ui.lib.IdGenerator
import net.cydalio.app.ui.lib.TextFieldStyler
import net.cydalio.app.ui.lib.ViewFactory

class RequestDemoFormView : ViewFactory, CredentialsFormViews, DualInputFormView {
    /**
     * Public and overwritten on every createView call, so it always holds the binding of the
     * latest inflated view.
     */
    lateinit var binding: RequestDemoFormBinding

    internal lateinit var headerView: TextView
        private set

    internal lateinit var descriptionView: TextView
        private set

    private lateinit var container: View

    private lateinit var firstNameContainer: TextInputLayout
    private lateinit var firstNameInput: EditText

    private lateinit var lastNameContainer: TextInputLayout
    private lateinit var lastNameInput: EditText

    override lateinit var countryCodePicker: CountryCodePicker
        private set
    private lateinit var phoneInputLayout: TextInputLayout
    private lateinit var phoneInput: EditText

    private lateinit var companyInputLayout: TextInputLayout
    private lateinit var companyInput: EditText

    private lateinit var numberOfEmployeesInputLayout: TextInputLayout
    private lateinit var numberOfEmployeesInput: EditText

    internal lateinit var requestDemoButton: Button
        private set

    /**
     * One generator per form instance, used only by configureInput, so each configured entry in
     * this form gets a distinct id.
     */
    private val idSource = IdGenerator.create()

    /**
     * Passing null for customInputType keeps the input type set by the layout. The default gives
     * plain text with the first letter of each sentence capitalised.
     */
    private fun configureInput(
            input: TextInputEditText,
            customInputType: Int? = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) {
        // Generate an explicit ID for the input
        input.id = idSource.nextId()
        // Both calls together hold the entry to one line tall.
        input.setLines(1)
        input.setMaxLines(1)
        // dimenToPx yields pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a
        // second time.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtils.dimenToPx(input, R.dimen.fw_request_demo_input_text_size))
        // The keyboard action button moves focus on to the next field instead of finishing input.
        input.imeOptions = EditorInfo.IME_ACTION_NEXT

        customInputType?.let {
            input.inputType = it
        }
    }

    override fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = RequestDemoFormBinding.inflate(inflater)
        val view = binding.root

        // Kept so callers can reach views in the binding that this class does not expose itself.
        this.binding = binding

        container = binding.containerLayout

        headerView = binding.header
        descriptionView = binding.description

        firstNameContainer = binding.firstNameLayout.container
        firstNameInput = binding.firstNameLayout.inputEntry
                .also {
                    configureInput(it)
                }

        lastNameContainer = binding.lastNameLayout.container
        lastNameInput = binding.lastNameLayout.inputEntry
                .also {
                    configureInput(it)
                }

        // The picker is styled and forced visible, then made to fill the row height while taking
        // only its content width.
        countryCodePicker = binding.countryCodeLayout.picker.apply {
            with(TextFieldStyler) { styleCountryCodePicker() }
            visibility = View.VISIBLE

            // The params are read, changed and assigned back, because assigning them again
            // triggers a new layout pass.
            val params = layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }

        phoneInputLayout = binding.phoneLayout.container
        phoneInput = binding.phoneLayout.inputEntry
                .also {
                    // A null check is not needed here: TYPE_CLASS_PHONE replaces the default text
                    // type, so the keyboard shows a phone pad.
                    configureInput(it, InputType.TYPE_CLASS_PHONE)
                }.also {
                    // The cast throws if the parent layout does not give margin params. A 5 dp
                    // start margin, converted to pixels, separates the number from the picker.
                    val params = it.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMarginStart(DensityUtils.dpToPx(it.context, 5))
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.layoutParams = params
                }

        companyInputLayout = binding.companyLayout.container
        companyInput = binding.companyLayout.inputEntry
                .also { configureInput(it) }

        numberOfEmployeesInputLayout = binding.numberOfEmployeesLayout.container
        numberOfEmployeesInput = binding.numberOfEmployeesLayout.inputEntry
                .also {
                    // Drawables are passed as left, top, right and bottom, so the drop-down arrow
                    // sits at the right end of the field, tinted with the theme's primary icon
                    // colour.
                    it.setCompoundDrawables(
                            null,
                            null,
                            IconicsDrawable(context,
                                    GoogleMaterial.Icon.gmd_arrow_drop_down)
                                    .color(ThemeColors.primaryIconColor(context))
                                    .actionBar()
                                    .respectFontBounds(true),
                            null)

                    configureInput(it)
                }

        requestDemoButton = binding.requestDemoButton

        return view
    }

    /**
     * The root exposed to callers is the inner container, not the inflated binding root.
     */
    override val rootView: View get() = container

    /**
     * Every interface property below is a getter over a lateinit field, so reading one before
     * createView throws.
     */
    override val primaryLayout: TextInputLayout get() = lastNameContainer

    override val phoneEditText: EditText get() = numberOfEmployeesInput

    override val emailEditText: EditText get() = companyInput

    override val passwordEditText: EditText get() = phoneInput

    override val emailLayout: TextInputLayout get() = numberOfEmployeesInputLayout

    override val secondaryLayout: TextInputLayout get() = firstNameContainer

    override val primaryInput: EditText get() = firstNameInput

    override val passwordLayout: TextInputLayout get() = companyInputLayout

    override val phoneLayout: TextInputLayout get() = phoneInputLayout

    override val secondaryInput: EditText get() = lastNameInput
}
