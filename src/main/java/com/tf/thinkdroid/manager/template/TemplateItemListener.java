/*
 * Receives the template that the user asked to delete.
 */
package com.tf.thinkdroid.manager.template;

import com.tf.thinkdroid.manager.template.task.TemplateInfo;

public interface TemplateItemListener {

	void onDeleteRequested(TemplateInfo item);
}
