/*
 * Serializable record of a path, a speed, start and end times and a loop flag, set through the
 * full constructor or the setters.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlaybackSegment implements Serializable {

    @SerializedName("path")
    private String path;
    private float speed;
    private long startTime, endTime;
    /**
     * Gson reads and writes loop under the key cycle; speed and the times use their field names.
     */
    @SerializedName("cycle")
    private boolean loop;

    /**
     * The no-argument constructor leaves path null, speed 0, both times 0 and loop false.
     */
    public PlaybackSegment(){}

    public PlaybackSegment(String path, float speed, long startTime, long endTime, boolean loop) {
        this.path = path;
        this.speed = speed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.loop = loop;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
