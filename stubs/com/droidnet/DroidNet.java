// Replacement for the DroidNet library (com.droidnet): watches CONNECTIVITY_ACTION broadcasts and
// tells each listener the current state when added and every change after.
package com.droidnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.util.ArrayList;
import java.util.List;

public final class DroidNet {
    private static DroidNet instance;
    private final Context context;
    private final List<DroidListener> listeners = new ArrayList<>();
    private boolean connected;

    private DroidNet(Context context) {
        this.context = context;
        connected = readState();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) { refresh(); }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Creates the shared instance (again if the application changed, as between Robolectric tests). */
    public static DroidNet init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new DroidNet(app);
        return instance;
    }

    public static DroidNet getInstance() {
        if (instance == null) throw new IllegalStateException("DroidNet.init(context) has not been called");
        return instance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        if (listener == null) return;
        refresh();
        if (!listeners.contains(listener)) listeners.add(listener);
        listener.onInternetConnectivityChanged(connected);
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    private boolean readState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void refresh() {
        boolean now = readState();
        if (now == connected) return;
        connected = now;
        for (DroidListener l : new ArrayList<>(listeners)) l.onInternetConnectivityChanged(now);
    }
}
