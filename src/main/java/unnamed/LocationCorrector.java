/*
 * Declares a coordinate-correction step that takes the last Location and a raw position and
 * returns an integer result.
 */
package unnamed;

import android.location.Location;

public interface LocationCorrector {
	
	/**
	 * 校正坐标
	 */
	public int correct(Location lastLocation, double latitude,
			double longitude, float accuracy, int coordinateType)
			throws Exception;

}
