package com.tf.thinkdroid.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.softwareimaging.print.service.a;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Binds the device's print service, found by {@link #serviceAction}, and hands out its handle. Not
 * to be used on the main thread: connecting waits for the service.
 */
public class PrintClient {

    /** The intent action the print service answers to. */
    public static String serviceAction;

    private final Context context;
    private volatile CountDownLatch connected = new CountDownLatch(1);
    private volatile IBinder binder;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public PrintClient(Context context) {
        this.context = context;
    }

    /**
     * Binds the print service and waits for it.
     *
     * @param timeout how long to wait, in milliseconds
     * @return the service's handle
     * @throws IllegalStateException when no print service is installed
     * @throws TimeoutException when the service did not answer in time
     */
    public a connect(long timeout) throws InterruptedException, TimeoutException {
        Intent intent = new Intent(serviceAction);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            throw new IllegalStateException("no print service for " + serviceAction);
        }
        ResolveInfo info = services.get(0);
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            throw new IllegalStateException("print service not bound");
        }
        if (!connected.await(timeout, TimeUnit.MILLISECONDS) || binder == null) {
            throw new TimeoutException("print service did not answer");
        }
        return new a(binder);
    }

    /** Unbinds the service. */
    public void release() {
        if (bound) {
            bound = false;
            context.unbindService(connection);
            binder = null;
            connected = new CountDownLatch(1);
        }
    }
}
