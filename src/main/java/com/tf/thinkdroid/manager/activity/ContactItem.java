package com.tf.thinkdroid.manager.activity;

/**
 * One e-mail address of a contact, and whether the user checked it.
 */
public class ContactItem {
	public int contactId;
	public String name;
	public String email;
	public boolean checked;
}
