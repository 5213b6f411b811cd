package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import com.talvetra.wwutil.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

    @After
    public void tearDown() {
        Toaster.reset();
    }

    @Test
    public void theAppsStartEnablesToastsAndACenterToastShowsTheText() {
        Toaster.showShort("保存成功");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aLongTextAskedForShortIsShownLongAndOffTheMainThreadItIsPostedThere() throws Exception {
        ToastConfig.doEnable(ApplicationProvider.getApplicationContext());
        Thread worker = new Thread(() -> Toaster.showShort("这是一条超过九个字的提示文字"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("这是一条超过九个字的提示文字", ShadowToast.getTextOfLatestToast());

        CenterToast toast = CenterToast.create();
        toast.show("这是一条超过九个字的提示文字", false, Toaster.SHORT_DURATION);
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        toast.show("九个字以内", false, Toaster.SHORT_DURATION);
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void aDebugToastShowsOnlyWhenTheAppIsInDebugMode() {
        boolean debug = AppContext.debuggable;
        try {
            AppContext.debuggable = false;
            ToastManager.showDebug("获取banner失败");
            assertEquals(0, ShadowToast.shownToastCount());
            AppContext.debuggable = true;
            ToastManager.showDebug("获取banner失败");
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tosat_msg);
            assertEquals("获取banner失败", text.getText().toString());
        } finally {
            AppContext.debuggable = debug;
        }
    }
}
