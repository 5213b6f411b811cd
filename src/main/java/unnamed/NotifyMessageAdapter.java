package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.basedataobjectbox.notify.DBNotify;
import com.talvetra.business_message.R;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification list: head, title and content of each notify; a notify newer than the last
 * seen id shows its new mark.
 */
public class NotifyMessageAdapter extends RecyclerView.Adapter<NotifyMessageAdapter.Holder> {

    private final NotifyActionListener listener;
    private final List<DBNotify> notifyList = new ArrayList<>();
    private long lastSeenNotifyId;

    public NotifyMessageAdapter(NotifyActionListener listener) {
        this.listener = listener;
    }

    public void setLastSeenNotifyId(long lastSeenNotifyId) {
        this.lastSeenNotifyId = lastSeenNotifyId;
    }

    public void setNotifyList(List<DBNotify> list) {
        notifyList.clear();
        if (list != null) {
            notifyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DBNotify notify = notifyList.get(position);
        holder.title.setText(notify.title);
        holder.content.setText(notify.content);
        holder.newMark.setVisibility(notify.id > lastSeenNotifyId ? View.VISIBLE : View.GONE);
        ImageLoader.displayWithPlaceholder(holder.itemView.getContext(), holder.head,
                WowoAppHelper.getSmallImageUrl(notify.fromHeadPhoto), R.drawable.icon_avatar);
        holder.itemView.setOnClickListener(v -> listener.onCellClick(notify));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(notify);
            return true;
        });
        holder.title.setOnClickListener(v -> listener.onNameClick(notify));
        holder.head.setOnClickListener(v -> listener.onHeadClick(notify));
    }

    @Override
    public int getItemCount() {
        return notifyList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView title;
        final TextView content;
        final View newMark;

        Holder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.notifyHead);
            title = itemView.findViewById(R.id.notifyTitle);
            content = itemView.findViewById(R.id.notifyContent);
            newMark = itemView.findViewById(R.id.notifyNewMark);
        }
    }
}
