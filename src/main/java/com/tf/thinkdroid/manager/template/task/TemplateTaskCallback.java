/*
 * Receives, as varargs, the templates that were deleted.
 */
package com.tf.thinkdroid.manager.template.task;

public interface TemplateTaskCallback {

	void onTemplatesDeleted(TemplateInfo... deletedItems);
}
