package net.cydalio.app.models.lib

/**
 * The company details a user gives when signing up or requesting a demo. The demo form builds it
 * from a name, country and industry instead of a company type and trade.
 */
data class CompanyInfo(
    val company: String,
    val companyType: CompanyType?,
    val trade: Trade?,
    val phoneNumber: String,
    val minEmployees: Int?,
    val maxEmployees: Int?,
    val countryAlpha3: String? = null,
    val industryId: String? = null
) {
    constructor(
        name: String,
        countryAlpha3: String?,
        industryId: String?,
        phoneNumber: String,
        minEmployees: Int?,
        maxEmployees: Int?
    ) : this(name, null, null, phoneNumber, minEmployees, maxEmployees, countryAlpha3, industryId)

    enum class CompanyType {
        ARCHITECT_SLASH_DESIGNER,
        GENERAL_CONTRACTOR,
        OTHER,
        OWNER,
        SPECIALTY_CONTRACTOR
    }

    enum class Trade {
        CONCRETE,
        EARTHWORK,
        ELECTRICAL,
        FIRE_SUPPRESSION,
        FRAMING_AND_OR_DRYWALL,
        HVAC,
        LOW_VOLTAGE,
        MECHANICAL,
        OTHER,
        PLUMBING,
        UTILITIES
    }
}
