/*
 * Binds IMTwoManChat video messages into rows showing an avatar, a thumbnail loaded from thumbUrl,
 * and a timestamp shown only when the item asks for one. Taps and long presses on the thumbnail,
 * and taps on the avatar, go to an optional RedPacketItemActions listener. The play icon is looked
 * up but left unchanged while binding.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.momo.android.view.CircleImageView;
import com.talvetra.wwutil.DateUtil;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;

import java.util.Date;

public class VideoFriendChatAdapter extends ItemViewBinder<IMTwoManChat, VideoFriendChatAdapter.VideoFriendHolder> {

    /**
     * May be null; every handler checks it before calling.
     */
    private RedPacketItemActions listener;
    private String sessionId;

    public VideoFriendChatAdapter(RedPacketItemActions listener, String sessionId) {
        this.listener = listener;
        this.sessionId = sessionId;
    }

    @NonNull
    @Override
    protected VideoFriendHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_im_two_man_video_friend, parent, false);
        return new VideoFriendHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final VideoFriendHolder holder, @NonNull final IMTwoManChat item) {
        // Reassigned on every bind so the captured holder and item match the row's current data
        // after recycling.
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
                // Consumes the long press, so no regular click follows it.
                return true;
            }
        });

        // A tap on the avatar is reported through onItemResend, together with this row's holder
        // and item.
        holder.headImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onItemResend(holder, item);
                }
            }
        });
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(item.headPhoto), R.color.wowo_color_ffd9d9d9);

        // Only thumbUrl is used. Unlike ImageChatAdapter, there is no fallback to other fields, so
        // an empty thumbUrl leaves just the placeholder colour.
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.contentImage,
                WowoAppHelper.resolveMediumImageUrl(item.thumbUrl), R.color.wowo_color_ffd9d9d9);

        // An empty formatted string leaves timeText's visibility as an earlier bind set it,
        // because neither branch changes it.
        if (item.isShowTime) {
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
     * Caches the row's views once per holder so binds only assign data and listeners.
     */
    static class VideoFriendHolder extends RecyclerView.ViewHolder {

        public ImageView contentImage;

        public ImageView playIcon;

        public CircleImageView headImage;

        public TextView timeText;

        VideoFriendHolder(View itemView) {
            super(itemView);
            contentImage = (ImageView) itemView.findViewById(R.id.chat_content_image);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            headImage = (CircleImageView) itemView.findViewById(R.id.item_chat_head_image);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time);
        }
    }
}
