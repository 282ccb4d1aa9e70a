package com.tf.thinkdroid.show.widget.snap;

/**
 * A guide line a moved or resized shape snapped to, in fractions of the page: direction 0 is a
 * horizontal line at height {@link #position} from {@link #start} to {@link #end} across the
 * width; direction 1 a vertical line at width {@link #position} from start to end down the height.
 */
public class SnapCandidate {

	public final int direction;
	public final double position;
	public final double start;
	public final double end;

	public SnapCandidate(int direction, double position, double start, double end) {
		this.direction = direction;
		this.position = position;
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SnapCandidate)) {
			return false;
		}
		SnapCandidate c = (SnapCandidate) o;
		return c.direction == direction && c.position == position && c.start == start && c.end == end;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(position) * 31 + Double.doubleToLongBits(start) * 17
				+ Double.doubleToLongBits(end);
		return (int) (bits ^ (bits >>> 32)) * 2 + direction;
	}
}
