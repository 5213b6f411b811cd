/*
 * Sample photo group that holds between 1 and 30 copies of the launcher icon, with a title built
 * from that count followed by a fixed suffix.
 */
package unnamed;

import com.talvetra.wowox.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoSection {
    public List<Integer> photos = new ArrayList<>();

    public String title;

    public PhotoSection() {
        // Math.random() is below 1, so 1 + random × 30 truncates to a value from 1 through 30.
        int count = (int) (1 + Math.random() * 30);

        for (int i = 0; i < count; i++) {
            photos.add(R.mipmap.ic_launcher);
        }
        title = photos.size() + "张照片";
    }
}
