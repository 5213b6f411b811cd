/*
 * Drives a load-more footer cell through three states. Loading sets its text and spins an icon,
 * while idle and error set their own prompt text and hide the icon. The LoadMoreCell callbacks
 * onBindLoading, onBindIdle and onBindError each delegate to the matching show method. A single
 * ObjectAnimator field is shared by those methods. Each of them cancels the previous spin before
 * changing state, so at most one animation is driven from this item at a time.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvetra.framework.R;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.LoadMoreCell;
import com.talvetra.framework.cement.CementViewHolder;

public class LoadMoreItem extends LoadMoreCell<LoadMoreItem.LoadMoreHolder> {


    /**
     * Holds the most recent rotation animator; replaced on every startSpin and cancelled by all
     * three state methods.
     */
    private ObjectAnimator spinner;

    @Override
    public void onBindLoading(@NonNull LoadMoreHolder holder) {
        showLoading(holder);
    }

    @Override
    public void onBindIdle(@NonNull LoadMoreHolder holder) {
        showIdle(holder);
    }

    @Override
    public void onBindError(@NonNull LoadMoreHolder holder) {
        showError(holder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_common_load_more;
    }

    public void showLoading(@NonNull LoadMoreHolder holder) {
        holder.textView.setText("正在加载...");
        startSpin(holder);
    }

    /**
     * Cancels any running spin before creating a new one, so repeated loading binds do not stack
     * animators.
     */
    public void startSpin(LoadMoreHolder holder) {
        if (spinner != null) {
            spinner.cancel();
        }
        holder.iconView.setVisibility(View.VISIBLE);
        spinner = ObjectAnimator.ofFloat(holder.iconView, View.ROTATION, 0f, 360f);
        // One full 0 to 360 degree turn every 600 ms, restarting from 0 indefinitely until
        // cancelled.
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setDuration(600);
        spinner.setRepeatMode(ObjectAnimator.RESTART);
        spinner.start();
    }

    public void showIdle(@NonNull LoadMoreHolder holder) {
        holder.textView.setText("点击加载更多");
        // Cancel guards against null because idle or error can be bound before any loading state
        // started a spin.
        if (spinner != null) {
            spinner.cancel();
        }
        holder.iconView.setVisibility(View.GONE);
    }


    public void showError(@NonNull LoadMoreHolder holder) {
        holder.textView.setText("点击重试");
        if (spinner != null) {
            spinner.cancel();
        }
        holder.iconView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public CementAdapter.IViewHolderCreator<LoadMoreHolder> getViewHolderCreator() {
        return new CementAdapter.IViewHolderCreator<LoadMoreHolder>() {

            @NonNull
            @Override
            public LoadMoreHolder create(@NonNull View view) {
                return createHolder(view);
            }

            @NonNull
            public LoadMoreHolder createHolder(@NonNull View view) {
                return new LoadMoreHolder(view);
            }
        };
    }

    /**
     * Inner, non-static holder class, so each holder is tied to the enclosing LoadMoreItem
     * instance.
     */
    public class LoadMoreHolder extends CementViewHolder {

        public TextView textView;
        public ImageView iconView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.loading_more_text);
            iconView = (ImageView) itemView.findViewById(R.id.loading_more_icon);
        }

    }
}
