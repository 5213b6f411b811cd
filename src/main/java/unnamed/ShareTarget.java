package unnamed;

import android.content.Context;

/** Where my QR code goes: WeChat friends, moments, or the album. */
public class ShareTarget extends ListDialog {

    public enum Option {
        WFriend("微信好友"), WTimeLine("朋友圈"), saveLocal("保存到相册");

        final String title;

        Option(String title) {
            this.title = title;
        }
    }

    public interface OnOptionSelectedListener {
        void onSelected(Option option);
    }

    public ShareTarget(Context context) {
        super(context, titles());
    }

    private static Object[] titles() {
        Object[] titles = new Object[Option.values().length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Option.values()[i].title;
        }
        return titles;
    }

    public void setOnSelectedListener(final OnOptionSelectedListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onSelected(Option.values()[position]);
            }
        });
    }
}
