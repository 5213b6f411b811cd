/*
 * Fragment that shows a grouped photo grid with a fast scroller. It inflates the scroller layout
 * and builds a PhotoGroupAdapter. It then gives the recycler a four-column
 * GroupedGridLayoutManager, which also receives that adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvetra.framework.view.groupadapter.GroupedGridLayoutManager;
import com.talvetra.framework.view.scroller.views.FastScrollRecyclerView;
import com.talvetra.wowox.R;

public class PhotoGridFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scroller_fragment,
                container, false);

        FastScrollRecyclerView recycler = view.findViewById(R.id.recycler);

        PhotoGroupAdapter adapter = new PhotoGroupAdapter();

        // The span count of 4 equals the row width of 4 used in the adapter's header height
        // calculation.
        recycler.setLayoutManager(new GroupedGridLayoutManager(getContext(), 4, adapter));
        recycler.setAdapter(adapter);

        return view;
    }
}
