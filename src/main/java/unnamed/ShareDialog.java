package unnamed;

import android.content.Context;

/**
 * The list of places a share can go: WeChat friends and moments.
 */
public class ShareDialog extends ListDialog {

    public enum Target {
        WFriend("微信好友"), WTimeLine("朋友圈");

        final String title;

        Target(String title) {
            this.title = title;
        }
    }

    public interface OnShareTargetListener {
        void onShareTargetSelected(Target target);
    }

    public ShareDialog(Context context, boolean cancelable) {
        super(context, titles());
        setCancelable(cancelable);
    }

    private static Object[] titles() {
        Object[] titles = new Object[Target.values().length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Target.values()[i].title;
        }
        return titles;
    }

    public void setOnShareTargetListener(final OnShareTargetListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onShareTargetSelected(Target.values()[position]);
            }
        });
    }
}
