package net.cydalio.models

class SubmittalType {

  /**
   * Label is the display text, which can differ from the constant name, as MANUAL shows.
   */
  enum class Type(val label: String) {
    SHOP_DRAWINGS("Shop drawings"),
    SAMPLE("Sample"),
    PRODUCT_DATA("Product data"),
    MANUAL("O&M Manual"),
    WARRANTY("Warranty"),
    REPORT("Report"),
    CERTIFICATE("Certificate"),
    MOCKUP("Mockup"),
    OTHER("Other")
  }

}
