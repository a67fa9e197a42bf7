package com.calvemex.eyogwsdk.socket;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the TCP connection to a gateway. Called on a background thread (SocketClientTask).
 */
public class SocketClient {

    private static final String TAG = "SocketClient";
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * @return the connected socket, or null when the gateway cannot be reached
     */
    public Socket startClient(String host, int port) {
        // Created before connect so the failure path can still close it.
        Socket socket = new Socket();
        try {
            // Waits at most CONNECT_TIMEOUT ms (5 s); a timeout throws and ends in null like any
            // other failure.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setKeepAlive(true);
            Log.d(TAG, "connected to " + host + ":" + port);
            return socket;
        } catch (IOException e) {
            Log.e(TAG, "connect " + host + ":" + port + " failed: " + e.getMessage());
            // Releases the unconnected socket so a failed attempt keeps nothing open.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }
}
