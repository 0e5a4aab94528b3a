package org.spongycastle.tls.crypto;

import org.spongycastle.tls.TlsException;

/**
 * Adds no members; catchable apart from other TlsException types.
 */
public class TlsCryptoException
    extends TlsException
{
}
