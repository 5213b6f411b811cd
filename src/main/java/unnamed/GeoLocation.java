/*
 * Mutable holder for one location fix: coordinates, accuracy, a correction flag, a location type
 * and a satellite count. Unset numeric fields default to -1. The next field lets fixes be chained
 * into a singly linked list.
 */
package unnamed;

/**
 * 地理位置信息
 * 
 */
public class GeoLocation {
	/**
	 * Every numeric field starts at -1 and keeps it until set, so callers can compare against -1
	 * to detect a missing value.
	 */
	private double latitude = -1.0;
	private double longitude = -1.0;
	private boolean corrected = false;
	private float accuracy = -1.0f;
	private int locType = -1;
	private int satellites = -1;
	/**
	 * Links to another fix, letting fixes form a singly linked chain.
	 */
	private GeoLocation next = null;

	public GeoLocation() {
	}

	public GeoLocation(double latitude, double longitude, float accuracy) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	/**
	 * Same as the three-argument constructor, plus the corrected flag. Satellites and location
	 * type stay at -1.
	 */
	public GeoLocation(double latitude, double longitude, float accuracy,
			boolean corrected) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.corrected = corrected;
	}

	public int getSatellites() {
		return satellites;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	public GeoLocation getNext() {
		return next;
	}

	public void setNext(GeoLocation next) {
		this.next = next;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public boolean isCorrected() {
		return corrected;
	}

	public void setCorrected(boolean corrected) {
		this.corrected = corrected;
	}

	@Override
	public String toString() {
		// Satellites and the next link are left out of this text.
		return "GeoLocation [latitude=" + latitude + ", longitude=" + longitude
				+ ", corrected=" + corrected + ", accuracy=" + accuracy
				+ ", locType=" + locType + "]";
	}

}
