package com.tf.thinkdroid.calc.edit.util;

import java.beans.PropertyChangeEvent;

/**
 * Event whose fields are set after construction, so instances can be reused through obtain and
 * recycle instead of allocated per event.
 */
public class CVModifiableEvent extends PropertyChangeEvent {
    
    /** A empty source object. */
    private static final Object emptySource = new Object();
    
    /** The head of the linked list of pooled instances. */
    private static CVModifiableEvent pool;
    
    /** The number of instances currently in the pool. */
    private static int poolSize;
    
    /** The lock object for synchronizing access pool. */
    private static Object poolLock = new Object();
    
    private static final long serialVersionUID = 7253472942200156618L;
    
    /**
     * Creates a new {@link CVModifiableEvent}.
     */
    private CVModifiableEvent() {
        // The superclass only gets a placeholder source; the real values live in this class's own
        // fields, which the overridden getters return.
        super(emptySource, null, null, null);
    }
    
    public static CVModifiableEvent obtain(Object source, String propertyName,
            Object oldValue, Object newValue) {
        // takeFromPool always clears the pooled flag before returning.
        CVModifiableEvent event = takeFromPool();
        if (event.pooled) {
            throw new IllegalStateException(
                    "this is a discarded event. please obtain or create a instance");
        }
        // All four values are overwritten, so nothing left from an earlier use leaks into the new
        // event.
        event.source = source;
        event.propertyName = propertyName;
        event.oldValue = oldValue;
        event.newValue = newValue;
        return event;
    }
    
    /**
     * Take a instance from the pool.
     * 
     * @return the instance of {@link CVModifiableEvent}.
     */
    private static CVModifiableEvent takeFromPool() {
        CVModifiableEvent toReturn;
        //-- synchronizing pool
        synchronized (poolLock) {
            // Empty pool: allocate a fresh instance.
            if (pool == null) {
                toReturn = new CVModifiableEvent();
            } else {
                // Pop the head of the linked list.
                toReturn = pool;
                pool = toReturn.next;
                poolSize--;
                toReturn.pooled = false;
            }
        }
        return toReturn;
    }
    
    public final void recycle() {
        //-- synchronizing pool
        synchronized (poolLock) {
            // The pool keeps at most 10 instances; beyond that a recycled event is simply left
            // unpooled. Fields are cleared so a pooled event holds no references.
            if (poolSize < 10) {
                source = null;
                propertyName = null;
                oldValue = null;
                newValue = null;
                
                poolSize++;
                next = pool;
                pool = this;
                pooled = true;
            }
        }
    }
    
    /** The old property value. */
    private Object oldValue;
    
    /** The new property value. */
    private Object newValue;
    
    /** The property name. */
    private String propertyName;
    
    /** The source object. */
    private Object source;
    
    /** Whether this instance is currently in the pool. */
    private boolean pooled;
    
    /** The pointer for using as linked list. */
    private CVModifiableEvent next;
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.CVEvent#getNewValue()
     */
    @Override
    public Object getNewValue() {
        return newValue;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.CVEvent#getOldValue()
     */
    @Override
    public Object getOldValue() {
        return oldValue;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.CVEvent#getPropertyName()
     */
    @Override
    public String getPropertyName() {
        return propertyName;
    }
    
    /* (non-Javadoc)
     * @see com.tf.spreadsheet.doc.CVEvent#getSource()
     */
    @Override
    public Object getSource() {
        return source;
    }
}
