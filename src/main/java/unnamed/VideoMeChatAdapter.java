/*
 * Binds the current user's video messages: avatar, thumbnail, timestamp, and a send-state
 * indicator driven by messageStatus. While a message is in the sending state, each bind measures
 * the time since lastResendtimeStamp. Once the timeout has passed, it sets the item to the error
 * state, saves it through the ObjectBox box fetched at construction, updates MessageStore for the
 * session, and swaps the progress bar for the fail icon. So a timeout is only detected when a row
 * is bound, not by a timer. Taps go to an optional RedPacketItemActions listener.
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

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.momo.android.view.CircleImageView;
import com.talvetra.wwutil.DateUtil;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;

import java.util.Date;

import io.objectbox.Box;

public class VideoMeChatAdapter extends ItemViewBinder<IMTwoManChat, VideoMeChatAdapter.VideoMeHolder> {

    private RedPacketItemActions listener;
    private String sessionId;

    /**
     * Box for IMTwoManChat in the user's store, fetched once. Bind writes timed-out messages
     * through it; if it is null, the save is skipped and the progress bar stays visible.
     */
    private Box<IMTwoManChat> messageBox;

    public VideoMeChatAdapter(RedPacketItemActions listener, String sessionId) {
        this.sessionId = sessionId;
        this.listener = listener;
        // Runs at construction, so WowoAppHelper must already return a user box store at that
        // point.
        messageBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class);
    }

    @NonNull
    @Override
    protected VideoMeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_im_two_man_video_me, parent, false);
        return new VideoMeHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final VideoMeHolder holder, @NonNull final IMTwoManChat item) {
        holder.contentImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, item);
                }
            }
        });
        holder.contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder, item);
                }
                return true;
            }
        });

        // An avatar tap is reported through onItemResend.
        holder.headImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onItemResend(holder, item);
                }
            }
        });
        // Fail icon taps call onAvatarClick. This listener is set on every bind, whatever the
        // status.
        holder.failIcon.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onAvatarClick(holder, item);
                }
            }
        });

        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(item.headPhoto), R.color.wowo_color_ffd9d9d9);

        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.contentImage,
                WowoAppHelper.resolveMediumImageUrl(item.thumbUrl), R.color.wowo_color_ffd9d9d9);

        // A status not listed in the cases leaves both indicators as a previous bind left them on
        // this recycled holder.
        switch (item.messageStatus) {
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_NONE:
                holder.failIcon.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_SENDING:
                holder.failIcon.setVisibility(View.GONE);
                // The progress bar is shown first; the timeout check below may hide it again in
                // the same bind.
                holder.sendProgress.setVisibility(View.VISIBLE);

                // a send still pending after 30 seconds is marked as failed
                long offset = System.currentTimeMillis() - item.lastResendtimeStamp;
                if (offset >= IMDataBaseConfig.MESSAGE.MESSAGE_TIME_OUT) {
                    // The in-memory item changes even when messageBox is null. Later binds of the
                    // same object then take the error branch and show the fail icon.
                    item.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR;
                    if (messageBox != null) {
                        // Saving the changed entity here keeps the stored status in step with the
                        // row before the session-level status update.
                        messageBox.put(item);
                        MessageStore.updateMessageStatus(item.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR);
                        // The indicators switch only after both updates, so the visible state
                        // matches what was saved.
                        holder.failIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                    }
                }
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_REACHED:
                holder.failIcon.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_READ:
                holder.failIcon.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
                break;
            case IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR:
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.sendProgress.setVisibility(View.GONE);
                // Replaces the fail icon listener set earlier in this bind with one that makes the
                // same onAvatarClick call.
                holder.failIcon.setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (listener != null) {
                            listener.onAvatarClick(holder, item);
                        }
                    }
                });
                break;
        }

        if (item.isShowTime) {
            // timeStamp is treated as epoch milliseconds. An empty formatted result leaves
            // timeText's visibility unchanged.
            String timeStr = DateUtil.formatDate(new Date(item.timeStamp));
            if (!TextUtils.isEmpty(timeStr)) {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(timeStr);
            }
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the row's views, including the progress bar and fail icon that the status switch
     * toggles. It looks them up once per holder.
     */
    static class VideoMeHolder extends RecyclerView.ViewHolder {

        public ImageView contentImage;

        public ImageView playIcon;

        public ProgressBar sendProgress;

        public ImageView failIcon;

        public CircleImageView headImage;

        public TextView timeText;

        VideoMeHolder(View itemView) {
            super(itemView);
            contentImage = (ImageView) itemView.findViewById(R.id.chat_content_image);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            headImage = (CircleImageView) itemView.findViewById(R.id.item_chat_head_image);
            sendProgress = (ProgressBar) itemView.findViewById(R.id.item_chat_progress);
            failIcon = (ImageView) itemView.findViewById(R.id.item_chat_progress_fail);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time);
        }
    }
}
