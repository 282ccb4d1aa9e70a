package com.tf.thinkdroid.manager.file;

/**
 * A storage root shown as one entry of the root listing, under a title of its own.
 */
public class VirtualLocalRootFile extends LocalFile {

	private String title;

	public VirtualLocalRootFile(String path, String title) {
		super(path);
		this.title = title;
	}

	/** Retitles the entry, e.g. when the language changes. */
	public void setDisplayName(String title) {
		this.title = title;
	}

	@Override
	public String getName() {
		return title != null ? title : super.getName();
	}

	@Override
	public ManagedFile getParentDirectory() {
		return null;
	}

	@Override
	public boolean isCompressible() {
		return false;
	}
}
