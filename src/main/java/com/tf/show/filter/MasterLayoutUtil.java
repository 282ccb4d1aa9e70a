package com.tf.show.filter;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;

/**
 * The layouts of a master as the writers use them.
 */
public final class MasterLayoutUtil {

    private MasterLayoutUtil() {
    }

    /** The master's first layout, whose placeholders stand for the master's; null for none. */
    public static Layout getDefaultLayout(Master master) {
        return master.doc != null ? master.doc.getDefaultLayoutOf(master) : null;
    }
}
