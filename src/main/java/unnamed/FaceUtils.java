/*
 * Offers static helpers: one reads a whole file into a byte array, the other moves face contour
 * points outward from their center in place.
 */
package unnamed;

import android.graphics.PointF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FaceUtils {
    public static byte[] readFileBytes(String path) {
        FileInputStream fis = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read, so the result is
            // as long as available() reported, and a short read leaves zeros at the end.
            bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file cannot be opened; after other read errors, whatever was allocated is
        // returned.
        return bytes;
    }


    public static float[] smoothFaceContour(float[] pointsData){
        if (pointsData==null||pointsData.length==0)
            return pointsData;

        // The array holds x values from index 0 and y values from index 104, so it needs at least
        // 123 entries. Points 0 and 18 set the two ends of the contour.
        PointF leftMax = new PointF(pointsData[0], pointsData[104]);
        PointF rightMax = new PointF(pointsData[18], pointsData[122]);

        PointF center = new PointF((leftMax.x+rightMax.x)/2,(leftMax.y+rightMax.y)/2);
        for (int i=0;i<18;i++){
            PointF point = new PointF(pointsData[i],pointsData[i+104]);
            float pointWeight,centerWeight;

            // The weight is 1.12 at point 0 and falls to 1.0 at points 8, 9 and 10, then rises
            // again: point 17 gets 1 + 0.12 * 7/8 = 1.105. Point 18 is not moved.
            if (i<9){
                pointWeight = 1.0f+(0.12f*(1.0f-i/8.0f));
            }else if (i>9){
                pointWeight = 1.0f+(0.12f*(1.0f-(18.0f-i)/8.0f));
            }else{
                pointWeight = 1.0f;
            }
            // Since the two weights add to 1, the new point is center + pointWeight * (point -
            // center), so a weight of 1.12 moves a point 12% farther from the center.
            centerWeight = 1.0f - pointWeight;
            pointsData[i] = center.x*centerWeight+point.x*pointWeight;
            pointsData[i+104] = center.y*centerWeight+point.y*pointWeight;

        }
        return pointsData;
    }
}
