/*
 * Binds an image message received from the other party into a row with a scaled picture, the
 * sender's avatar and an optional time label. ImageHolder starts the picture view as a bubbleSize
 * square. bindImageItem attaches the tap, long-press and avatar listeners and loads the avatar. It
 * then calls resizeImage before loading the picture, so the view has this message's size before
 * the load starts. resizeImage edits the LayoutParams the holder installed and keeps the longer
 * side at bubbleSize. Press events reach the listener with the holder and message of the current
 * bind.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.momo.android.view.CircleImageView;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.wwutil.DateUtil;
import com.talvetra.wwutil.DisplayUtil;

import java.util.Date;

public class FriendImageItemBinder extends ItemViewBinder {
    /**
     * May be null; every callback checks it before use, so without a listener taps are ignored and
     * long presses are only consumed.
     */
    private ITwoManImageFriendClickListener listener;
    private String chatId;

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The casts assume this binder only gets ImageHolder instances from inflateHolder and
        // IMTwoManChat items; otherwise ClassCastException is thrown.
        this.bindImageItem((ImageHolder) holder, (IMTwoManChat) item);
    }

    public FriendImageItemBinder(ITwoManImageFriendClickListener listener, String chatId) {
        this.listener = listener;
        this.chatId = chatId;
    }

    @NonNull
    protected ImageHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view =
                inflater.inflate(R.layout.item_im_two_man_image_friend, parent, false);
        return new ImageHolder(view);
    }

    protected void bindImageItem(@NonNull final ImageHolder holder, @NonNull final IMTwoManChat chat) {
        // Set on every bind because holders are recycled; the anonymous listeners capture this
        // bind's holder and chat, so a reused row reports the message it now shows.
        holder.contentImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    // The picture view itself is passed too, so the listener receives the exact
                    // view that was tapped.
                    listener.onContentClick(holder, chat, holder.contentImage);
                }
            }
        });
        holder.contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(holder, chat);
                }
                // Returning true consumes the long press, so no click follows it.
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

        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(chat.headPhoto),
                R.color.wowo_color_ffd9d9d9);

        // Runs before the picture load so the view's size belongs to this message and not to the
        // one the recycled holder showed last.
        resizeImage(holder, chat);

        // Sources are tried in order: thumbUrl, then imageId, then mainUrl. When all three are
        // empty, the empty mainUrl's load shows the placeholder colour.
        if (!TextUtils.isEmpty(chat.thumbUrl)) {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                    holder.contentImage,
                    WowoAppHelper.resolveMediumImageUrl(chat.thumbUrl),
                    R.color.wowo_color_ffd9d9d9);
        } else if (!TextUtils.isEmpty(chat.imageId)) {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                    holder.contentImage,
                    WowoAppHelper.resolveMediumImageUrl(chat.imageId),
                    R.color.wowo_color_ffd9d9d9);
        } else {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                    holder.contentImage,
                    WowoAppHelper.resolveMediumImageUrl(chat.mainUrl),
                    R.color.wowo_color_ffd9d9d9);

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

    // Fits the longer side of the image to the bubble size, keeping its aspect ratio.
    private void resizeImage(ImageHolder holder, IMTwoManChat imageItem) {
        // With a null argument nothing is changed and the view keeps its current size.
        if (imageItem == null || holder == null) {
            return;
        }

        // This is the object the holder installed in its constructor. It is changed in place and
        // then set back below, so the view lays out again with the new size.
        final ViewGroup.LayoutParams params = holder.contentImage.getLayoutParams();

        // Example with bubbleSize 618: an 800x600 image becomes 618 wide and 463 high (0.75 * 618
        // = 463.5, truncated). A square image takes the else branch and fills 618x618.
        // A zero width or height sets the view back to the holder's square.
        if (imageItem.width == 0 || imageItem.height == 0) {
            params.width = holder.bubbleSize;
            params.height = holder.bubbleSize;
        } else if (imageItem.height < imageItem.width) {
            params.width = holder.bubbleSize;
            // The float division keeps the ratio fractional; integer division would give 0 for
            // every landscape image and collapse the height.
            params.height = (int) ((((float) imageItem.height / (float) imageItem.width)) * (float) holder.bubbleSize);
        } else {
            params.height = holder.bubbleSize;
            // Portrait case, the mirror of the one above: 500x1000 gives height 618 and width 0.5
            // * 618 = 309.
            params.width = (int) ((((float) imageItem.width / (float) imageItem.height)) * (float) holder.bubbleSize);
        }

        holder.contentImage.setLayoutParams(params);

    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView contentImage;
        public CircleImageView headImage;
        public TextView timeText;
        /**
         * Side of the square, in pixels, that each picture is fitted into. It is the screen width
         * minus DisplayUtil.dp2px(154f). The 618 in the examples would be, for instance, a
         * 1080-pixel screen where that call returns 462.
         */
        public int bubbleSize;


        ImageHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.chat_content_image);
            headImage = itemView.findViewById(R.id.item_chat_head_image);
            timeText = itemView.findViewById(R.id.item_chat_time);
            bubbleSize = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(154f);
            // resizeImage later reuses this same object and changes only its width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bubbleSize, bubbleSize);
            contentImage.setLayoutParams(layoutParams);

        }
    }
}
