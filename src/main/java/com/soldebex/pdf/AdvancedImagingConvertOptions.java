package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

/**
 * Options for advanced imaging conversion.
 */
public class AdvancedImagingConvertOptions extends OptionsBase
{
    public AdvancedImagingConvertOptions()
    {
        super();
    }

    public AdvancedImagingConvertOptions(String jsonstr)
    {
        super(jsonstr);
    }

    @Override
    final long getHandle() { return mDict.__GetHandle(); }

    /**
     * Default Dots per inch
     *
     * @return Double containing the default DPI setting
     */
    public double getDefaultDPI() {
        Obj n = mDict.findObj("Default-dpi");
        // A missing key and an explicit null are treated alike: both yield 72 DPI.
        return (n == null || n.isNull()) ? 72.0 : n.getNumber();
    }

    /**
     * Default Dots per inch
     *
     * @param dpi Double containing the default DPI setting
     * @return This object, after being updated
     */
    public AdvancedImagingConvertOptions setDefaultDPI(double dpi) {
        // The value is stored as a number under "Default-dpi", which is the same key the getter
        // reads. The setter returns this so that calls can be chained.
        putNumber("Default-dpi",dpi);
        return this;
    }

}
