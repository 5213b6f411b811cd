package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.talvetra.framework.album.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PublishPreconditionTest {

    private int toasts;

    private static ArrayList<Photo> photos(int from, int count) {
        ArrayList<Photo> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add(new Photo(i, "/sdcard/DCIM/p" + i + ".jpg"));
        }
        return list;
    }

    private List<Photo> filter(ArrayList<Photo> src, List<Photo> dst) {
        return PublishPrecondition.INSTANCE.filterImageList(src, dst, 9, () -> {
            toasts++;
            return Unit.INSTANCE;
        });
    }

    @Test
    public void addingToAPartlyFilledPickTakesOnlyWhatFitsUnderNine() {
        List<Photo> result = filter(photos(100, 5), photos(0, 7));
        assertEquals(9, result.size());
        assertEquals(100, result.get(7).id);
        assertEquals(101, result.get(8).id);
        assertEquals(1, toasts);
    }

    @Test
    public void aFullPickDropsTheNewPhotosAndWarns() {
        List<Photo> result = filter(photos(100, 2), photos(0, 9));
        assertEquals(9, result.size());
        assertEquals(8, result.get(8).id);
        assertEquals(1, toasts);
    }

    @Test
    public void tooManyForAnEmptyPickKeepsTheFirstNineAsCopies() {
        ArrayList<Photo> src = photos(0, 12);
        List<Photo> result = filter(src, new ArrayList<>());
        assertEquals(9, result.size());
        assertEquals(1, toasts);
        assertEquals(src.get(0), result.get(0));
        assertNotSame(src.get(0), result.get(0));
    }
}
