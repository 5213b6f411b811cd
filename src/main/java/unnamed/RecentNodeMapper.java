package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns scanned face rows into the images they were found in, one image per image id, in the
 * order of the faces.
 */
public final class RecentNodeMapper {
    private RecentNodeMapper() {
    }

    /**
     * Never null: no faces give an empty list.
     */
    public static List<ImageInfo> toImageInfos(List<FaceRecord> faces) {
        Map<String, ImageInfo> images = new LinkedHashMap<>();
        if (faces != null) {
            for (FaceRecord face : faces) {
                if (face == null || face.getImgId() == null || images.containsKey(face.getImgId())) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                try {
                    info.id = Integer.parseInt(face.getImgId());
                } catch (NumberFormatException e) {
                    continue;
                }
                info.path = face.getPath();
                info.thumbPath = face.getThumbPath();
                info.takeTime = face.getTakeTime();
                info.modifyTime = face.getModifyTime();
                info.rotationDegree = face.getRotationDegree();
                info.inSampleSize = face.getInSampleSize();
                images.put(face.getImgId(), info);
            }
        }
        return new ArrayList<>(images.values());
    }
}
