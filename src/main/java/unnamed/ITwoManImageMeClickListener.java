package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * Taps on a two-person chat row: long press, avatar, resend and content.
 */
public interface ITwoManImageMeClickListener {
    void onLongClick(RecyclerView.ViewHolder holder, IMTwoManChat data);

    void onAvatarClick(RecyclerView.ViewHolder holder, IMTwoManChat data);

    void onContentClick(RecyclerView.ViewHolder holder, IMTwoManChat data, View imageView);

    void onResendClick(RecyclerView.ViewHolder holder, IMTwoManChat data);
}
