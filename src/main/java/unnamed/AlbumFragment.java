package unnamed;

/**
 * An album page that can be hosted in the chat image panel.
 */
public interface AlbumFragment {

    void setAlbumListener(AlbumListener listener);

    void clearSelection();
}
