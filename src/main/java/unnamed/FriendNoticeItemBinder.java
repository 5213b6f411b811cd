/*
 * Binds a notice row that shows messageContent and, when the message asks for it, a formatted time
 * label, with no click handling.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.wwutil.DateUtil;

import java.util.Date;

public class FriendNoticeItemBinder extends ItemViewBinder {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts need holders made by inflateHolder and IMTwoManChat items; anything else
        // throws ClassCastException.
        this.bindNoticeItem((NoticeHolder) holder, (IMTwoManChat) item);
    }

    @NonNull
    protected NoticeHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view =
                inflater.inflate(R.layout.item_im_two_man_notice_friend, parent, false);
        return new NoticeHolder(view);
    }

    /**
     * messageContent is shown as it is. When isShowTime is set but the formatted time is empty,
     * the label is hidden.
     */
    protected void bindNoticeItem(@NonNull final NoticeHolder holder, @NonNull final IMTwoManChat chat) {
        holder.noticeText.setText(chat.messageContent);
        // Every path below sets the label's visibility, so a recycled holder that showed a time
        // for an earlier row is reset on each bind.
        if (chat.isShowTime) {
            // timeStamp is read by Date as epoch milliseconds before DateUtil formats it.
            String imtime = DateUtil.format(new Date(chat.timeStamp));
            if (!TextUtils.isEmpty(imtime)) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(imtime);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

    }

    static class NoticeHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView noticeText;


        /**
         * Both views are found once per holder; binding only changes their text and visibility.
         */
        NoticeHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.item_chat_time);
            noticeText = itemView.findViewById(R.id.item_notice);


        }
    }
}
