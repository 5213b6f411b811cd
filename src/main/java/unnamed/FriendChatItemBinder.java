/*
 * Binds a text message received from the other party into a row that shows the text, the sender's
 * avatar and an optional time label. onCreateViewHolder builds a ChatHolder through inflateHolder,
 * and that holder looks up its three views once and caps the text width. onBindViewHolder then
 * casts the row and its item and passes them to bindChatItem. Long presses on the text and clicks
 * on the avatar go to the listener given to the constructor, along with the holder and message of
 * the current bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.framework.view.textview.GifTextView;
import com.talvetra.momo.android.view.CircleImageView;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.wwutil.DateUtil;
import com.talvetra.wwutil.DisplayUtil;

import java.util.Date;

public class FriendChatItemBinder extends ItemViewBinder {
    /**
     * May be null; each callback checks it first, so with no listener a press does nothing except
     * being consumed.
     */
    private ITwoManChatFriendClickListener listener;

    private String chatId;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts hold only when this binder receives holders made by inflateHolder and
        // IMTwoManChat items; anything else throws ClassCastException here.
        this.bindChatItem((ChatHolder) holder, (IMTwoManChat) item);
    }

    public FriendChatItemBinder(ITwoManChatFriendClickListener listener, String chatId) {
        this.listener = listener;
        this.chatId = chatId;
    }

    @NonNull
    protected ChatHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view =
                inflater.inflate(R.layout.item_im_two_man_chat_friend, parent, false);
        return new ChatHolder(view);
    }

    protected void bindChatItem(@NonNull final ChatHolder holder, @NonNull final IMTwoManChat chat) {

        // Listeners are set again on every bind because holders are recycled; each new listener
        // captures this bind's holder and chat, replacing one that would report an earlier
        // message.
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(holder, chat);
                }
                // Returning true consumes the long press, so the view does not also treat it as a
                // click.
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


        holder.contentText.setText(chat.messageContent);
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(chat.headPhoto),
                R.color.wowo_color_ffd9d9d9);
        // The label depends on the message's isShowTime flag; timeStamp is read by Date as epoch
        // milliseconds.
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


    static class ChatHolder extends RecyclerView.ViewHolder {
        public GifTextView contentText;
        public CircleImageView headImage;
        public TextView timeText;


        ChatHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.chat_content_text);
            headImage = itemView.findViewById(R.id.item_chat_head_image);
            timeText = itemView.findViewById(R.id.item_chat_time);

            // Caps the text at the screen width minus DisplayUtil.dp2px(118f), computed once when
            // the holder is created rather than on each bind.
            contentText.setMaxWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(118f));

        }
    }
}
