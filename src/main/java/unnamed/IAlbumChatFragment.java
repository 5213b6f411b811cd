package unnamed;

import com.talvetra.framework.album.model.AlbumSummary;

/** The chat album page as its presenter sees it: its albums are AlbumSummary lists. */
public interface IAlbumChatFragment<T> extends IAlbumView<T, AlbumSummary> {
}
