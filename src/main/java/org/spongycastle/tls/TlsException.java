package org.spongycastle.tls;

import java.io.IOException;

public class TlsException
    extends IOException
{
    /**
     * Subclasses assign this directly; getCause returns only this field.
     */
    protected Throwable cause;

    public Throwable getCause()
    {
        return cause;
    }
}
