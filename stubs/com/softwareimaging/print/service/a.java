/*
 * Stands in for the print job and service handle of the vendor print SDK
 * (com.softwareimaging.print.service, outside code that no registry serves). The vendor's print
 * service app is not on this machine, so the handle only comes from a service that was bound; the
 * job keeps the pages it is given and sends them nowhere.
 */
package com.softwareimaging.print.service;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class a {

    private final IBinder service;
    private final Bundle options;
    private final String title;
    private final List<String> pages = new ArrayList<String>();
    private boolean started;

    /** The handle of a bound print service. */
    public a(IBinder service) {
        this(service, null, null);
    }

    private a(IBinder service, Bundle options, String title) {
        this.service = service;
        this.options = options;
        this.title = title;
    }

    /** Makes a print job with the options and the document title. */
    public a a(Bundle options, String title) {
        return new a(service, options, title);
    }

    /** Starts the job. */
    public void a() {
        started = true;
    }

    /** Adds a page image (type 0 PNG, 1 picture file) to the started job. */
    public void a(String path, int type) {
        if (!started) {
            throw new IllegalStateException("print job not started");
        }
        pages.add(path);
    }

    /** Ends the job. */
    public void b() {
        started = false;
    }
}
