/*
 * Binds a text message sent by the local user into a row with the text, the user's avatar, a
 * sending spinner, a failure icon and an optional time label. The constructor opens the ObjectBox
 * box for IMTwoManChat from the app's user store. bindChatItem uses that box to save a status
 * change. For a message in the sending state, each bind compares the time since
 * lastResendtimeStamp with MESSAGE_TIME_OUT. Once the limit is reached, the message is set to
 * failed, saved, reported to MessageStore and logged as an analytics event. Long presses on the
 * text, avatar clicks and taps on the failure icon go to the listener with the current holder and
 * message.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.framework.view.textview.GifTextView;
import com.talvetra.momo.android.view.CircleImageView;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.wwutil.DateUtil;
import com.talvetra.wwutil.DisplayUtil;

import io.objectbox.Box;

import java.util.Date;

public class MyChatItemBinder extends ItemViewBinder {
    /**
     * May be null; each callback checks it, so without a listener presses are ignored apart from
     * the consumed long press.
     */
    private ITwoManChatMeClickListener listener;

    private String chatId;
    /**
     * Obtained once in the constructor, so the binder has to be created while the user box store
     * is available. This is the only place where the binder writes messages.
     */
    private Box<IMTwoManChat> messageBox;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume holders made by inflateHolder and IMTwoManChat items; anything else
        // throws ClassCastException.
        this.bindChatItem((MyChatHolder) holder, (IMTwoManChat) item);
    }

    public MyChatItemBinder(ITwoManChatMeClickListener listener, String chatId) {
        this.chatId = chatId;
        this.listener = listener;
        messageBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class);
    }

    @NonNull
    protected MyChatHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view =
                inflater.inflate(R.layout.item_im_two_man_chat_me, parent, false);
        return new MyChatHolder(view);
    }

    protected void bindChatItem(@NonNull final MyChatHolder holder, @NonNull final IMTwoManChat chat) {
        // Re-set on each bind because holders are recycled; each listener captures the holder and
        // chat of this bind.
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(holder, chat);
                }
                // Returning true consumes the long press, so the text is not also clicked.
                return true;
            }
        });

        holder.headImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(holder, chat);
                }
            }
        });

        // Tapping the failure icon asks the listener to resend. The icon is visible only for the
        // error status or after the timeout below.
        holder.failIcon.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onResendClick(holder, chat);
                }
            }
        });


        holder.contentText.setText(chat.messageContent);
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(chat.headPhoto),
                R.color.wowo_color_ffd9d9d9);
        // A status value outside these five cases changes neither the spinner nor the failure
        // icon.
        switch (chat.messageStatus) {
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_NONE:
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING:
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // Still sending after 30 seconds: mark the message as failed.
                long distance = System.currentTimeMillis() - chat.lastResendtimeStamp;
                // Example: if lastResendtimeStamp was 10,000 ms ago, distance is 10,000, and the
                // message fails once distance reaches MESSAGE_TIME_OUT. The check runs only when
                // the row is bound, so a stalled message stays marked as sending until the row is
                // bound again.
                if (distance >= IMDataBaseConfig.MESSAGE.MESSAGE_TIME_OUT) {
                    // The status is changed on the bound object first; if messageBox is null, the
                    // change stays in memory and the spinner stays visible.
                    chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR;
                    if (messageBox != null) {
                        messageBox.put(chat);
                        // The failed status is also reported to MessageStore for chat.sessionId.
                        MessageStore.updateMessageStatus(chat.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR);
                        holder.failIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        // Records a text send failure with reason timeOut.
                        GrowingIO.getInstance().track("sendTextFail",new JsonBuilder().put("reason","timeOut").toJson());
                    }
                }
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED:
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_READ:
                holder.failIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR:
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                break;
        }
        // The label depends on isShowTime; timeStamp is read as epoch milliseconds.
        if (chat.isShowTime) {
            String imtime = DateUtil.format(new Date(chat.timeStamp));
            if (!TextUtils.isEmpty(imtime)) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(imtime);
            }
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
    }


    static class MyChatHolder extends RecyclerView.ViewHolder {
        public GifTextView contentText;
        public CircleImageView headImage;
        public ProgressBar progressBar;
        public ImageView failIcon;
        public TextView timeText;


        MyChatHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.chat_content_text);
            headImage = itemView.findViewById(R.id.item_chat_head_image);
            progressBar = itemView.findViewById(R.id.item_chat_progress);
            failIcon = itemView.findViewById(R.id.item_chat_progress_fail);
            timeText = itemView.findViewById(R.id.item_chat_time);

            // The text width is capped at the screen width minus DisplayUtil.dp2px(93f), set once
            // when the holder is created.
            contentText.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(93f));

        }
    }
}
