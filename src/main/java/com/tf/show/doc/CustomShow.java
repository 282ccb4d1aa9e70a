package com.tf.show.doc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents the 'Custom Show'.
 */
public class CustomShow {
    
    private final String name;
    
    private final List slideIds;
    
    /**
     * Constructs the CustomShow for given slideIds.
     * @param name the name of the show.
     * @param slideIds the slide IDs to add the show.
     */
    public CustomShow(final String name, final Integer[] slideIds) {
        super();
        // The name must not be null. A null slideIds array throws NullPointerException when its
        // length is read. Ids keep their order, and duplicates and null entries are kept.
        if (name == null) {
            throw new IllegalArgumentException("The name of a custom show cannot be null.");
        }
        this.name = name;
        this.slideIds = new ArrayList(slideIds.length);
        Collections.addAll(this.slideIds, slideIds);
    }
    
    /**
     * Returns the name of the custom show.
     * 
     * @return the name.
     */
    public final String getName() {
        return name;
    }
    
    /**
     * Returns the slide IDs for the custom show.
     * 
     * @return the slide IDs.
     */
    public final List getSlideIds() {
        // A read-only view. The id list cannot change after construction, so a different list
        // needs a new CustomShow.
        return Collections.unmodifiableList(slideIds);
    }
    
    /**
     * @return the string representation of the CustomShow. 
     */
    public String toString() {
        return "CustomShow(" + name + "): " + slideIds;
    }
    
    /**
     * @return whether the argument is CustomShow and its contents are same with this.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CustomShow) {
            CustomShow customShow = (CustomShow)obj;
            // Order matters: the same ids in a different order are not equal.
            return name.equals(customShow.name) 
                    && slideIds.equals(customShow.slideIds);
        }
        return false;
    }
    
    /**
     * @return the hashCode.
     */
    public int hashCode() {
        // Every instance returns the same value, which agrees with equals because equal shows
        // always share it.
        return CustomShow.class.hashCode();
    }
}
