/*
 * Reads the heap limit once at class load and derives thresholds at 83% and 73% of it, e.g. 83 and
 * 73 MB of 100 MB.
 */
package com.tf.thinkdroid.common.util;

import java.util.ArrayList;

public class MemoryManager {
    protected static final Runtime runtime = Runtime.getRuntime();
    protected static final long maxMemory = runtime.maxMemory();

    private static final double threshold83 = maxMemory * 0.83d;
    private static final double threshold73 = maxMemory * 0.73d;
    
    private ArrayList cachedItems;
    
    private static MemoryManager instance = new MemoryManager();

    public MemoryManager() {
        this.cachedItems = new ArrayList();
    }    
}
