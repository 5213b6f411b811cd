package com.talvetra.framework.view.viewpager.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.framework.R;
import com.talvetra.framework.bean.feed.InviteCardItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The invite pager binds each card and its share buttons; WeChat sharing needs WeChat installed. */
@RunWith(RobolectricTestRunner.class)
public class InviteViewPagerTest {

    private static InviteCardItemBean card(int id, String title, int wechat, int qq) {
        InviteCardItemBean bean = new InviteCardItemBean();
        bean.id = id;
        bean.title = title;
        bean.subTitle = "sub " + id;
        bean.bgColor = "#FFAA00";
        bean.wechatShare = wechat;
        bean.qqShare = qq;
        return bean;
    }

    /** A pager laid out with two cards: the first shares to WeChat only, the second to WeChat and QQ. */
    private static InviteViewPager twoCards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteViewPager pager = new InviteViewPager(activity);
        activity.setContentView(pager, new FrameLayout.LayoutParams(720, 900));
        pager.setDataForPager(Arrays.asList(card(1, "邀请好友", 1, 0), card(2, "邀请同学", 1, 1)), false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 900);
        return pager;
    }

    @Test
    public void cardsShowTheirTextsAndOnlyTheirShareButtons() {
        InviteViewPager pager = twoCards();

        View first = page(pager, "邀请好友");
        assertEquals("sub 1", ((TextView) first.findViewById(R.id.invite_sub_title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.invite_qq).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.invite_divide).getVisibility());
        View second = page(pager, "邀请同学");
        assertEquals(View.VISIBLE, second.findViewById(R.id.invite_qq).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.invite_divide).getVisibility());

        first.findViewById(R.id.invite_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tosat_msg);
        assertEquals("当前手机未安装微信，请安装后重试", toast.getText().toString());
    }

    @Test
    public void emptyingTheCardsClearsThePager() {
        InviteViewPager pager = twoCards();
        page(pager, "邀请好友");

        pager.setDataForPager(Collections.<InviteCardItemBean>emptyList(), false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getChildCount());
    }

    private static View page(ViewGroup pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView t = child.findViewById(R.id.invite_title);
            if (t != null && title.contentEquals(t.getText())) {
                return child;
            }
        }
        throw new AssertionError("no page " + title);
    }
}
