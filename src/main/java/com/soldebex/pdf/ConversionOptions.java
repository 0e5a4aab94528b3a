// Part of the PDF SDK stand-in (see OptionsBase): the base of the document conversion options.
package com.soldebex.pdf;

public class ConversionOptions extends OptionsBase
{
}
