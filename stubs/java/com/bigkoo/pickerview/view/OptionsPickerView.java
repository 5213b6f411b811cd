// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), which no registry serves:
// a dialog listing the first column's rows; tapping one reports its index to the listener (with linked
// columns, a second dialog then lists the chosen row's second column).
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
    private List<List<T>> options2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title) {
        this.context = context;
        this.listener = listener;
        this.title = title;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        setPicker(options1);
        this.options2 = options2;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(texts(items), (d, which) -> {
                    if (options2 != null && which < options2.size() && !options2.get(which).isEmpty()) {
                        new AlertDialog.Builder(context).setTitle(title)
                                .setItems(texts(options2.get(which)),
                                        (d2, which2) -> listener.onOptionsSelect(which, which2, 0, null))
                                .show();
                    } else {
                        listener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .show();
    }

    private String[] texts(List<T> rows) {
        String[] texts = new String[rows.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = rows.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        return texts;
    }
}
