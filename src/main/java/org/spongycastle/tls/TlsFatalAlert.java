package org.spongycastle.tls;

/**
 * Adds no members; kept as its own type so callers can catch it apart.
 */
public class TlsFatalAlert
    extends TlsException
{

}
