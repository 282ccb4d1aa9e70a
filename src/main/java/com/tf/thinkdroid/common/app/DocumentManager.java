/*
 * Declares no members; all of its behavior comes from BaseManager.
 */
package com.tf.thinkdroid.common.app;

import com.tf.common.manager.BaseManager;

public final class DocumentManager extends BaseManager {
}
