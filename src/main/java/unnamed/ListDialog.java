/*
 * Shows a titled list in a CommonDialog, each row showing an item's toString and a marker image on
 * the row at selectedIndex. Constructors taking arrays or a resource array all end in the List
 * constructor, which wraps the items in the inner adapter. A row tap passes its position to the
 * ItemClickListener and then dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.momo.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * 显示简单列表的Alert
 */
public class ListDialog extends CommonDialog implements AdapterView.OnItemClickListener {

    private ListView listView = null;
    private ListAdapter adapter;
    private ItemClickListener itemClickListener = null;
    /**
     * -1 marks no row, since list positions start at 0; a new value shows only when rows are next
     * drawn.
     */
    int selectedIndex  = -1;

    /**
     * Contructor
     *
     * @param context
     */
    public ListDialog(Context context) {
        super(context);
        setTitle("操作");
        View v = getLayoutInflater().inflate(R.layout.include_dialog_simplelist, null);
        // setContentView must come before setContentPadding, which needs the container it creates.
        // Given the left, right, top, bottom order, the padding call zeroes left and right and
        // keeps top and bottom.
        setContentView(v);
        setContentPadding(0, 0, -1, -1);

        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
    }

    public void setSelectedIndex(int index){this.selectedIndex = index;}

    public ListDialog(final Context context, final Object[] items) {
        // Arrays.asList gives a fixed-size list backed by the array, and the adapter holds that
        // list directly.
        this(context, Arrays.asList(items));
    }

    public ListDialog(final Context context, final CharSequence[] items, int selectedIndex) {
        this(context, items);
        // Set after the adapter exists; rows are drawn later, so the marker still appears.
        this.selectedIndex = selectedIndex;
    }

    public ListDialog(final Context context, final List<?> items) {
        this(context);
        setAdapter(new ListAdapter(getContext(), items));
    }

    public ListDialog(final Context context,final List<?> items,final int selectedIndex){
        this(context, items);
        this.selectedIndex = selectedIndex;
    }

    public ListDialog(Context context, int arrayResId) {
        this(context, context.getResources().getStringArray(arrayResId));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setItems(List<?> items) {
        if (adapter != null) {
            // Does nothing until an adapter is set; the extra notifyDataSetChanged also redraws
            // when the adapter's notify flag is off.
            adapter.updateItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }

        dismiss();
    }

    /**
     * Set item click listener.
     *
     * @param listener
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Non-static so getView can read the dialog's selectedIndex.
     */
    protected class ListAdapter extends BaseListViewAdapter {

        /**
         * Constructor
         *
         * @param context
         * @param items
         */
        public ListAdapter(Context context, List<?> items) {
            super(context, items);
        }

        /**
         * Update data.
         *
         * @param items
         */
        public void updateItems(List<?> items) {
            replaceAll(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_dialog, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.textview);
            tv.setText(getItem(position).toString());
            // Both branches set visibility because a recycled convertView keeps the state of the
            // row it last showed.
            if (selectedIndex == position){
                convertView.findViewById(R.id.imageview).setVisibility(View.VISIBLE);
            }else{
                convertView.findViewById(R.id.imageview).setVisibility(View.GONE);
            }

            return convertView;
        }

    }

}
