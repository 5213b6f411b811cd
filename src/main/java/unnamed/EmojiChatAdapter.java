/*
 * Binds EmojiItem values into rows inflated from the emoji chat layout, loading each item's image
 * into the row's single ImageView. Taps on a row go to the ChatItemActionListener given at
 * construction. Only the tap callback is used here; long presses are not wired. A null listener
 * makes taps do nothing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.utils.ImageLoader;
import com.lanrerix.wowochat.R;

public class EmojiChatAdapter extends ItemViewBinder<EmojiItem, EmojiChatAdapter.EmojiHolder> {

    /**
     * May be null; the click handler checks it on every tap.
     */
    private ChatItemActionListener listener;

    public EmojiChatAdapter(ChatItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected EmojiHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_normal_emoji, parent, false);
        return new EmojiHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final EmojiHolder holder, @NonNull final EmojiItem item) {
        // A new listener is set on every bind, so the captured holder and item always match the
        // data now shown in this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the app's own callback runs.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(holder, item);
                }
            }
        });
        ImageLoader.display(holder.itemView.getContext(), holder.emojiImage, item.image);
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {

        public ImageView emojiImage;

        EmojiHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind reuses the reference instead of searching
            // the view tree again.
            emojiImage = itemView.findViewById(R.id.item_chat_normal_emoji_image);
        }
    }
}
