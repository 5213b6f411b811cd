/*
 * Binds an image message sent by the local user into a row with a scaled picture, the avatar, a
 * sending spinner, a failure icon and an optional time label. MyImageHolder starts the picture
 * view as a bubbleSize square. bindImageItem calls resizeImage before loading, so the view takes
 * the picture's aspect ratio first, and the source is chosen from localPath, thumbUrl, imageId or
 * mainUrl in that order. A message still in the sending state after MESSAGE_TIME_OUT since
 * lastResendtimeStamp is set to failed, saved to the box opened in the constructor, reported to
 * MessageStore and logged with its local file size. Presses on the picture, avatar and failure
 * icon go to the listener with the current holder and message.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.momo.android.view.CircleImageView;
import com.lanrerix.basedataobjectbox.IMDataBaseConfig;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;
import com.talvetra.wwutil.DateUtil;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.FileUtil;

import io.objectbox.Box;

import java.util.Date;

public class MyImageItemBinder extends ItemViewBinder {
    /**
     * May be null; every callback checks it before use.
     */
    private ITwoManImageMeClickListener listener;
    private String chatId;
    /**
     * Opened once from the user box store in the constructor; it is written only when a sending
     * message times out.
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
        this.bindImageItem((MyImageHolder) holder, (IMTwoManChat) item);
    }

    public MyImageItemBinder(ITwoManImageMeClickListener listener, String chatId) {
        this.chatId = chatId;
        this.listener = listener;
        messageBox = WowoAppHelper.getWowoApp().getUserBoxStore().boxFor(IMTwoManChat.class);
    }

    @NonNull
    protected MyImageHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view =
                inflater.inflate(R.layout.item_im_two_man_image_me, parent, false);
        return new MyImageHolder(view);
    }

    protected void bindImageItem(@NonNull final MyImageHolder holder, @NonNull final IMTwoManChat chat) {

        // Set again on every bind because holders are recycled; the listeners capture this bind's
        // holder and chat.
        holder.contentImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    // The picture view is passed too, so the listener gets the exact view that was
                    // tapped.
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

        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(chat.headPhoto),
                R.color.wowo_color_ffd9d9d9);

        // Runs before the picture load so the size matches this message rather than the one the
        // recycled holder showed before.
        resizeImage(holder, chat);


        // localPath is tried before thumbUrl, imageId and mainUrl. When all four are empty, the
        // empty mainUrl's load shows the placeholder colour.
        if (!TextUtils.isEmpty(chat.localPath)) {
            // Even the local path goes through resolveMediumImageUrl, like the remote sources
            // below.
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(),
                    holder.contentImage,
                    WowoAppHelper.resolveMediumImageUrl(chat.localPath),
                    R.color.wowo_color_ffd9d9d9);
        } else if (!TextUtils.isEmpty(chat.thumbUrl)) {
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
                // Example: if lastResendtimeStamp was 5,000 ms ago, distance is 5,000, and the
                // message fails once distance reaches MESSAGE_TIME_OUT. The check runs only on
                // bind, so a stalled upload shows the spinner until its row is bound again.
                if (distance >= IMDataBaseConfig.MESSAGE.MESSAGE_TIME_OUT) {
                    // If messageBox is null, only this object changes: nothing is saved and the
                    // spinner stays visible.
                    chat.messageStatus = IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR;
                    if (messageBox != null) {
                        messageBox.put(chat);
                        MessageStore.updateMessageStatus(chat.sessionId, IMDataBaseConfig.MESSAGE.MESSAGE_STATUS_ERROR);
                        holder.failIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        // The failure event carries the size of the file at localPath, as FileUtil
                        // reports it, plus reason timeOut.
                        GrowingIO.getInstance().track("sendImageFail",new JsonBuilder()
                                .put("lengthString", FileUtil.getFileSize(chat.localPath))
                                .put("reason","timeOut").toJson());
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
                holder.failIcon.setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (listener != null) {
                            listener.onResendClick(holder, chat);
                        }
                    }
                });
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
    // Fits the longer side of the image to the bubble size, keeping its aspect ratio.
    private void resizeImage(MyImageHolder holder, IMTwoManChat imageItem) {
        // With a null argument nothing is changed and the view keeps its current size.
        if (imageItem == null || holder == null) {
            return;
        }

        // This is the object the holder installed in its constructor. It is changed in place and
        // set back below, so the view lays out again.
        final ViewGroup.LayoutParams params = holder.contentImage.getLayoutParams();

        // Example with bubbleSize 618: a 600x800 image becomes 463 wide and 618 high.
        // A zero width or height sets the view back to the holder's square.
        if (imageItem.width == 0 || imageItem.height == 0) {
            params.width = holder.bubbleSize;
            params.height = holder.bubbleSize;
        } else if (imageItem.height < imageItem.width) {
            params.width = holder.bubbleSize;
            // The float division keeps the ratio fractional. For example, 1000x500 gives height
            // 0.5 * 618 = 309; integer division would give 0.
            params.height = (int) ((((float) imageItem.height / (float) imageItem.width)) * (float) holder.bubbleSize);
        } else {
            params.height = holder.bubbleSize;
            // A square picture lands here, and its width works out to bubbleSize too, so it fills
            // the square.
            params.width = (int) ((((float) imageItem.width / (float) imageItem.height)) * (float) holder.bubbleSize);
        }

        holder.contentImage.setLayoutParams(params);

    }


    static class MyImageHolder extends RecyclerView.ViewHolder {
        public ImageView contentImage;
        public CircleImageView headImage;
        public ProgressBar progressBar;
        public ImageView failIcon;
        public TextView timeText;
        /**
         * Side, in pixels, of the square that each picture is fitted into: the screen width minus
         * DisplayUtil.dp2px(154f). The 618 in the examples would be, for instance, a 1080-pixel
         * screen where that call returns 462.
         */
        public int bubbleSize;


        MyImageHolder(View itemView) {
            super(itemView);
            contentImage = itemView.findViewById(R.id.chat_content_image);
            headImage = itemView.findViewById(R.id.item_chat_head_image);
            progressBar = itemView.findViewById(R.id.item_chat_progress);
            failIcon = itemView.findViewById(R.id.item_chat_progress_fail);
            timeText = itemView.findViewById(R.id.item_chat_time);
            bubbleSize = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(154f);
            // resizeImage later reuses this same object and changes only its width and height.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bubbleSize, bubbleSize);
            contentImage.setLayoutParams(layoutParams);
        }
    }
}
