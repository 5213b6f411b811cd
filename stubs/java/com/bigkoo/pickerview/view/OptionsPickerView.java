// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
// a dialog listing the first column's rows; tapping one reports its index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(texts, (d, which) -> listener.onOptionsSelect(which, 0, 0, null))
                .show();
    }
}
