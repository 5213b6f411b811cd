/*
 * Serializable holder for a list of ImageInfo faces that starts empty rather than null.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceList implements Serializable {

    public List<ImageInfo> faces = new ArrayList<>();
}
