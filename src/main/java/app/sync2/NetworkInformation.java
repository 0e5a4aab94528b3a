package app.sync2;

/**
 * What the device's network allows now.
 */
public interface NetworkInformation {
    boolean isConnected();

    boolean isNetworkMetered();
}
