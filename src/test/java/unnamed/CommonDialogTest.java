package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void opensWithItsMessageAndButtonsAndTheConfirmButtonCallsBack() {
        final List<Integer> clicks = new ArrayList<>();
        CommonDialog dialog = CommonDialog.createWithMessage(activity, "删除这条动态?",
                (d, which) -> clicks.add(which));
        dialog.show();
        ShadowLooper.idleMainLooper();

        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("删除这条动态?", message.getText().toString());
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("确定", positive.getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wCommonDialogShowsTitleMessageAndButtonTextsAndReportsEachButton() {
        WCommonDialog dialog = new WCommonDialog(activity, "好友申请", "");
        dialog.setButtonText("拒绝", "同意");
        final List<String> answers = new ArrayList<>();
        dialog.setListener(new WCommonDialog.onClickListener() {
            @Override
            public void sure() {
                answers.add("sure");
            }

            @Override
            public void cancle() {
                answers.add("cancle");
            }
        });
        dialog.show();

        assertEquals("好友申请", ((TextView) dialog.findViewById(com.talvetra.framework.R.id.title)).getText().toString());
        // an empty message is hidden, not left as a blank line
        assertFalse(dialog.findViewById(com.talvetra.framework.R.id.message).isShown());
        TextView sure = dialog.findViewById(com.talvetra.framework.R.id.sure);
        assertEquals("同意", sure.getText().toString());

        sure.performClick();
        dialog.findViewById(com.talvetra.framework.R.id.cancle).performClick();
        assertEquals(2, answers.size());
        assertEquals("sure", answers.get(0));
        assertEquals("cancle", answers.get(1));
        assertTrue(dialog.isShowing());
    }
}
