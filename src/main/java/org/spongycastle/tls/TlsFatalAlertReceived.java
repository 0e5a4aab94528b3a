package org.spongycastle.tls;

/**
 * Adds no members; a separate type from TlsFatalAlert so the two can be told apart.
 */
public class TlsFatalAlertReceived
    extends TlsException
{

}
