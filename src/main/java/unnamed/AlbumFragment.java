package unnamed;

import android.content.Intent;

/**
 * An album page that can be hosted in the chat image panel.
 */
public interface AlbumFragment {

    void setAlbumListener(AlbumListener listener);

    void clearSelection();

    /** A result the hosting screen received, handed on to the album. */
    void onResult(int requestCode, int resultCode, Intent data);
}
