/*
 * Read-only descriptor of a media item: its name, path, type and codec details.
 */
package unnamed;

public interface MediaInfo {
    String getName();

    String getPath();

    int getType();

    String getCodec();

    String getProfile();

    String getLevel();

    String getExtra();
}
