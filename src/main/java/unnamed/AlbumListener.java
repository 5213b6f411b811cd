package unnamed;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;
import java.util.List;

/**
 * What an album fragment reports to the panel hosting it.
 */
public interface AlbumListener {

    void onVideoClick();

    /** The album was opened to its full list. */
    void onSeeAllImage();

    void onPhotosSelected(List<Photo> photos);

    void onVideoSelected(Video video);
}
