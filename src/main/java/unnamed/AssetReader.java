package unnamed;

import com.talvetra.mmhttp.HttpClientHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets: append the path's parts, then inputStream().
 */
public class AssetReader {
    private final StringBuilder path = new StringBuilder();

    public AssetReader append(String part) {
        if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
            path.append('/');
        }
        path.append(part);
        return this;
    }

    public InputStream inputStream() {
        try {
            return HttpClientHelper.getContext().getAssets().open(path.toString());
        } catch (IOException e) {
            throw new IllegalStateException("no asset " + path, e);
        }
    }
}
