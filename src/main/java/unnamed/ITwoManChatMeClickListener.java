package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.im.IMTwoManChat;

/**
 * Taps on a two-person chat row: long press, avatar, resend.
 */
public interface ITwoManChatMeClickListener {
    void onLongClick(RecyclerView.ViewHolder holder, IMTwoManChat data);

    void onAvatarClick(RecyclerView.ViewHolder holder, IMTwoManChat data);

    void onClick(RecyclerView.ViewHolder holder, IMTwoManChat data);

    void onResendClick(RecyclerView.ViewHolder holder, IMTwoManChat data);
}
