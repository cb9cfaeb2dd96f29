package app.cardio;

/**
 * Result of the server ping (Util/CheckingPing): true when the server answered without error.
 */
public interface NetworkStatusCallback {
    void onNetworkStatus(boolean ok);
}
