package com.tf.show.util;

import java.util.ArrayList;

/**
 * Watches the memory a presentation uses: the platform sets the one instance, tells when the
 * heap runs short, and asks the registered controllers to let go of what they hold.
 */
public class ShowMemoryManager {

    protected static final Runtime RUNTIME = Runtime.getRuntime();

    /** The most heap the program may use, in bytes. */
    protected static final double MAXIMUM_HEAP_SPACE = RUNTIME.maxMemory();

    private static ShowMemoryManager instance = new ShowMemoryManager();

    private final ArrayList<MemoryController> controllers = new ArrayList<MemoryController>();

    public static ShowMemoryManager getInstance() {
        return instance;
    }

    public static void setInstance(ShowMemoryManager manager) {
        instance = manager;
    }

    public final synchronized void addMemoryController(MemoryController controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public final synchronized void removeMemoryController(MemoryController controller) {
        controllers.remove(controller);
    }

    /** The heap in use, in bytes. */
    protected long getUsedMemory() {
        return RUNTIME.totalMemory() - RUNTIME.freeMemory();
    }

    /** Whether the heap in use is near its limit (over 95 %). */
    protected boolean isDangerMemory() {
        return getUsedMemory() > MAXIMUM_HEAP_SPACE * 0.95;
    }

    /** Whether the heap in use is too near its limit to read more of a file (over 90 %). */
    protected boolean isDangerParsableMemory() {
        return getUsedMemory() > MAXIMUM_HEAP_SPACE * 0.9;
    }

    /**
     * Whether there is memory enough for a new allocation: when the heap is near its limit, the
     * controllers let go of what they hold first, and the heap is measured again.
     */
    public final boolean isEnoughMemory() {
        if (!isDangerMemory()) {
            return true;
        }
        releaseMemory();
        return !isDangerMemory();
    }

    /** The same as {@link #isEnoughMemory()}, against the lower limit for reading a file. */
    public final boolean isEnoughParsableMemory() {
        if (!isDangerParsableMemory()) {
            return true;
        }
        releaseMemory();
        return !isDangerParsableMemory();
    }

    /** Asks every controller to let go of what it holds. */
    public void releaseMemory() {
        ArrayList<MemoryController> list;
        synchronized (this) {
            list = new ArrayList<MemoryController>(controllers);
        }
        for (MemoryController controller : list) {
            controller.releaseMemory();
        }
    }
}
