// Replacement for the DroidNet library (com.droidnet): connectivity listener.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
