/*
 * A Toast whose view is a custom layout with a message text and an optional icon, centred
 * vertically. The constructor inflates toast_layout with the process context and installs it as
 * the toast's view. setMessage and setMessageAndIcon then only change those held views, so they
 * take effect on the next show. show also reports the toast to VdsAgent after displaying it.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talvetra.wwutil.R;

/**
 * 自定义的普通{@link Toast}
 */
public class IconToast extends Toast {
    private View layout;
    private TextView messageView;
    private ImageView iconView;

    public IconToast() {
        super(ProcessContext.getContext());
        layout = LayoutInflater.from(ProcessContext.getContext()).inflate(R.layout.toast_layout, null, false);

        messageView = layout.findViewById(R.id.tosat_msg);

        iconView = layout.findViewById(R.id.tosat_icon);

        setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        setView(layout);
    }

    public void setMessage(String message) {
        // Clearing the drawable as well as hiding it keeps an earlier icon from reappearing when
        // this toast is reused.
        iconView.setVisibility(View.GONE);
        iconView.setImageDrawable(null);
        messageView.setText(message);
    }

    /**
     * An icon id of 0 or below hides the icon and clears it, while a positive id is loaded. If
     * loading throws, the icon is hidden and the message text is still set.
     */
    public void setMessageAndIcon(String message, int ico) {

        try {
            if (ico <= 0) {
                iconView.setVisibility(View.GONE);
                iconView.setImageDrawable(null);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(ico);
            }
        } catch (Exception e) {
            iconView.setVisibility(View.GONE);
            e.printStackTrace();
        }
        messageView.setText(message);
    }
    @Override
    public void show() {
        super.show();
        VdsAgent.showToast(this);
    }

}
