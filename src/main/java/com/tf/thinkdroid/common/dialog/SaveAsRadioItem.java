package com.tf.thinkdroid.common.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One format offered by the Save As screen: the format's id, the resource id of its label, and
 * the extension it saves with (e.g. ".xlsx").
 */
public final class SaveAsRadioItem implements Parcelable {
	public final int id;
	public final int textResId;
	public final String extension;

	public SaveAsRadioItem(int id, int textResId, String extension) {
		this.id = id;
		this.textResId = textResId;
		this.extension = extension;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(textResId);
		dest.writeString(extension);
	}

	public static final Parcelable.Creator<SaveAsRadioItem> CREATOR = new Parcelable.Creator<SaveAsRadioItem>() {
		@Override
		public SaveAsRadioItem createFromParcel(Parcel in) {
			return new SaveAsRadioItem(in.readInt(), in.readInt(), in.readString());
		}

		@Override
		public SaveAsRadioItem[] newArray(int size) {
			return new SaveAsRadioItem[size];
		}
	};
}
