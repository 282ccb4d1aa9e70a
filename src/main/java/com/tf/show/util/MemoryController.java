package com.tf.show.util;

/**
 * Something that holds memory it can let go of (bitmap caches, slide views) when the
 * presentation runs short of memory.
 */
public interface MemoryController {

    /** Lets go of what can be made again later. */
    void releaseMemory();
}
