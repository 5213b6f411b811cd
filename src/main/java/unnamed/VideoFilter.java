/*
 * Predicate on a Video; VideoAlbumCallbacks skips any video it rejects.
 */
package unnamed;

import com.talvetra.framework.image.bean.Video;

public interface VideoFilter {
	public boolean accept(Video video);
}
