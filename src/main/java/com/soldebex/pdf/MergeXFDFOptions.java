package com.soldebex.pdf;

import com.soldebex.sdf.Obj;

/**
 * Options for merging XFDF data.
 */
public class MergeXFDFOptions extends OptionsBase
{
    public MergeXFDFOptions()
    {
        super();
    }

    public MergeXFDFOptions(String jsonstr)
    {
        super(jsonstr);
    }

    @Override
    final long getHandle() { return mDict.__GetHandle(); }

    /**
     * Force adding new annotations to PDF regardless if they were previously there or not
     *
     * @return Bool containing the Force setting
     */
    public boolean getForce() {
        Obj n = mDict.findObj("Force");
        // When unset, Force is false.
        return (n == null || n.isNull()) ? false : n.getBool();
    }

    /**
     * Use non-standard rotation state to move annotations on erased rotated pages
     *
     * @return Bool containing the UseNonStandardRotation setting
     */
    public boolean getUseNonStandardRotation() {
        Obj n = mDict.findObj("UseNonStandardRotation");
        // When unset, non-standard rotation is not used.
        return (n == null || n.isNull()) ? false : n.getBool();
    }

    /**
     * Force adding new annotations to PDF regardless if they were previously there or not
     *
     * @param force Bool containing the Force setting
     * @return This object, after being updated
     */
    public MergeXFDFOptions setForce(boolean force) {
        // The value is stored as a boolean under "Force", matching the getter key. The setter
        // returns this so that calls can be chained.
        putBool("Force",force);
        return this;
    }

    /**
     * Use non-standard rotation state to move annotations on erased rotated pages
     *
     * @param useNonStandardRotation Bool containing the UseNonStandardRotation setting
     * @return This object, after being updated
     */
    public MergeXFDFOptions setUseNonStandardRotation(boolean useNonStandardRotation) {
        // The key must stay identical to the one in getUseNonStandardRotation, or the setting
        // would be ignored on read.
        putBool("UseNonStandardRotation",useNonStandardRotation);
        return this;
    }

}
