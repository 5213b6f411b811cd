/*
 * Binds IMTwoManChat messages into rows that show an avatar, a thumbnail inside a card, three text
 * lines and an optional timestamp. Each holder computes a square thumbnail size from the screen
 * width when it is created. Each bind then reshapes the card and thumbnail to a fixed
 * width-to-height ratio and picks the thumbnail source. Taps on the thumbnail and avatar, and long
 * presses on the thumbnail, go to an optional ITwoManType1ClickListener.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.base.BaseClickListener;
import com.talvetra.framework.utils.ImageLoader;
import com.talvetra.momo.android.view.CircleImageView;
import com.talvetra.wwutil.DateUtil;
import com.talvetra.wwutil.DisplayUtil;
import com.lanrerix.basedataobjectbox.im.IMTwoManChat;
import com.lanrerix.wowochat.R;

import java.util.Date;

public class ImageChatAdapter extends ItemViewBinder<IMTwoManChat, ImageChatAdapter.ImageHolder> {

    /**
     * May be null, in which case every handler set in onBindViewHolder does nothing.
     */
    private ITwoManType1ClickListener listener;
    private String sessionId;

    public ImageChatAdapter(ITwoManType1ClickListener listener, String sessionId) {
        this.listener = listener;
        this.sessionId = sessionId;
    }

    @NonNull
    @Override
    protected ImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_im_two_man_type1, parent, false);
        return new ImageHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ImageHolder holder, @NonNull final IMTwoManChat item) {
        // The listeners are reassigned on every bind so they capture the item now bound, not one
        // from an earlier use of this recycled holder.
        holder.thumbImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    // Passes the thumbnail view as well, so the receiver has the exact view that
                    // was tapped.
                    listener.onContentClick(holder, item, holder.thumbImage);
                }
            }
        });
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(holder, item);
                }
                // Returning true consumes the long press, so Android does not also deliver a
                // normal click afterwards.
                return true;
            }
        });
        holder.headImage.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(holder, item);
                }
            }
        });
        // The avatar uses the small-size URL variant, with the grey colour resource passed as the
        // placeholder.
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.headImage,
                WowoAppHelper.resolveSmallImageUrl(item.headPhoto), R.color.wowo_color_ffd9d9d9);

        // Runs before the thumbnail load so the view already has its final size. It overrides the
        // square shape the holder's constructor set.
        applyImageRatio(holder, item);

        // The first non-empty source wins, in the order thumbUrl, imageId, mainUrl. If all three
        // are empty, the empty mainUrl's load shows the placeholder colour.
        if (!TextUtils.isEmpty(item.thumbUrl)) {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.thumbImage,
                    WowoAppHelper.resolveMediumImageUrl(item.thumbUrl), R.color.wowo_color_ffd9d9d9);
        } else if (!TextUtils.isEmpty(item.imageId)) {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.thumbImage,
                    WowoAppHelper.resolveMediumImageUrl(item.imageId), R.color.wowo_color_ffd9d9d9);
        } else {
            ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.thumbImage,
                    WowoAppHelper.resolveMediumImageUrl(item.mainUrl), R.color.wowo_color_ffd9d9d9);
        }

        holder.titleText.setText(item.title);
        holder.subtitleText.setText(item.messageContent);
        holder.tagText.setText(item.desc);

        // If the formatted string is empty, neither branch touches timeText, so it keeps whatever
        // visibility an earlier bind gave this holder.
        if (item.isShowTime) {
            // timeStamp is read as milliseconds since the epoch, which is what java.util.Date
            // expects.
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
     * Gives the card imageSize width and a height of imageSize times 0.8074074, then copies the
     * same size to the thumbnail so it fills the card. A null holder or item returns with the
     * layout unchanged.
     */
    private void applyImageRatio(ImageHolder holder, IMTwoManChat item) {
        if (item == null || holder == null) {
            return;
        }

        ViewGroup.LayoutParams params = holder.card.getLayoutParams();
        params.width = holder.imageSize;
        // The cast truncates. For example, an imageSize of 980 gives 980 × 0.8074074 ≈ 791.26, so
        // the height is 791.
        params.height = (int) (holder.imageSize * 0.8074074F);
        holder.card.setLayoutParams(params);

        ViewGroup.LayoutParams thumbParams = holder.thumbImage.getLayoutParams();
        thumbParams.height = params.height;
        thumbParams.width = holder.imageSize;
        // Reassigning the params makes the view request a new layout with the changed size.
        holder.thumbImage.setLayoutParams(thumbParams);
    }

    /**
     * Caches the row's views and computes imageSize once per holder, so binds never query the
     * display.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public CircleImageView headImage;
        public TextView titleText;
        public TextView subtitleText;
        public TextView tagText;
        public TextView timeText;
        public CardView card;
        /**
         * Pixel width shared by the card and the thumbnail: the screen width minus 100dp. For
         * example, a 1080 px screen at density 3 gives 1080 − 300 = 780.
         */
        public int imageSize;

        ImageHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.chat_type1_image);
            card = (CardView) itemView.findViewById(R.id.chat_type1_card);
            headImage = (CircleImageView) itemView.findViewById(R.id.item_chat_head_image);
            titleText = (TextView) itemView.findViewById(R.id.chat_type1_title);
            subtitleText = (TextView) itemView.findViewById(R.id.chat_type1_subtitle);
            tagText = (TextView) itemView.findViewById(R.id.chat_type1_tag);
            timeText = (TextView) itemView.findViewById(R.id.item_chat_time);

            imageSize = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(100.0F);
            // These FrameLayout params give the thumbnail a square size. applyImageRatio later
            // changes the height of this same params object on each bind.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
            thumbImage.setLayoutParams(params);
        }
    }
}
