package com.tf.thinkdroid.write.ni.ui.spopup.tab;

/**
 * The object properties tab of the editor's S-popup, with its insert-object part.
 */
public class ObjectPropertiesTab {

	private final InsertObjectTab insertObjectTab = new InsertObjectTab();

	public InsertObjectTab getInsertObjectTab() {
		return insertObjectTab;
	}
}
