/*
 * Holds a single XML resource id, network_security_config, read through Android's Resources.
 */
package net.cydalio.app;

public final class R$xml {
    public static int network_security_config = 2132148226;

    private R$xml() {
    }
}
