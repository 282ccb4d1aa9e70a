package com.seltatec.showlicense;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A project whose licence the licence list shows: its title, its licence's details and where the
 * licence's text is.
 */
public class LicensedProject implements Parcelable {

	public String title;

	public Details details = new Details();

	/** The address of the licence's text. */
	public String url;

	/** What the list tells of a licence. */
	public static class Details {

		/** The licence in short, shown under the project's title. */
		public String summary;
	}

	public LicensedProject() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; the two methods must change
	 * together.
	 */
	LicensedProject(Parcel source) {
		title = source.readString();
		details.summary = source.readString();
		url = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(details.summary);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<LicensedProject> CREATOR = new Parcelable.Creator<LicensedProject>() {

		public LicensedProject createFromParcel(Parcel source) {
			return new LicensedProject(source);
		}

		public LicensedProject[] newArray(int size) {
			return new LicensedProject[size];
		}
	};
}
