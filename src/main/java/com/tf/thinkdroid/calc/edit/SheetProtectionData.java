/*
 * Parcelable holder for a sheet's protection password and a revision counter, written and read in
 * the same order (int, then string) so it can pass between Android components.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sheet protection data.
 * 
 */
public class SheetProtectionData implements Parcelable {
	
	/**
	 * Changed only through addRevision or the parcel; nothing bounds it, so int overflow wraps.
	 */
	public int revision = 0;
	
	/** sheet protection password */
	public String password;
	
	/**
	 * Adds the given value to the revision.
	 */
	public final void addRevision(int value) {
		revision += value;
	}
	
	
	/** Parcelable */
	
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		
		@Override
		public SheetProtectionData createFromParcel(Parcel in) {
			return new SheetProtectionData(in);
		}
		
		@Override
		public SheetProtectionData[] newArray(int size) {
			return new SheetProtectionData[size];
		}
	};
	
	/* constructors */
	public SheetProtectionData() {
	}
	
	/**
	 * Read order must match writeToParcel exactly.
	 */
	public SheetProtectionData(Parcel in) {
		revision = in.readInt();
		password = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(revision);
		out.writeString(password);
	}
	
	@Override
	public String toString() {
		// Produces "revision,password", e.g. revision 2 with a null password gives "2,null".
		return String.valueOf(revision) + "," + password;
	}
}
