package unnamed;

/**
 * One album image as the clustering reads it from the media store: media id, file and thumbnail
 * paths, times, orientation, and the sample size it was decoded at.
 */
public class ImageInfo {
    public int id;
    public String path;
    public String thumbPath;
    public String takeTime;
    public String modifyTime;
    public int rotationDegree;
    public int inSampleSize = 1;

    public ImageInfo() {
    }

    public ImageInfo(int id, String path, String thumbPath, String takeTime, String modifyTime, int rotationDegree) {
        this.id = id;
        this.path = path;
        this.thumbPath = thumbPath;
        this.takeTime = takeTime;
        this.modifyTime = modifyTime;
        this.rotationDegree = rotationDegree;
    }
}
