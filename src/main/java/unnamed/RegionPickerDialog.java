package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city in two steps: a province, then one of its cities. Ids are the region codes: two
 * digits for a province, four for a city ("44" 广东, "4401" 广州). On a pick the confirm listener gets
 * POSITIVE, with the names as "province city" (just the name for a municipality) and the city id.
 */
public class RegionPickerDialog extends Dialog {

    public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public static final int DEFAULT_VALUE = 0;

    /** Province id, province name, then city id and name pairs. */
    private static final String[][] REGIONS = {
            {"11", "北京", "1101", "北京"},
            {"12", "天津", "1201", "天津"},
            {"31", "上海", "3101", "上海"},
            {"50", "重庆", "5001", "重庆"},
            {"32", "江苏", "3201", "南京", "3205", "苏州"},
            {"33", "浙江", "3301", "杭州", "3302", "宁波"},
            {"42", "湖北", "4201", "武汉"},
            {"44", "广东", "4401", "广州", "4403", "深圳"},
            {"51", "四川", "5101", "成都"},
            {"61", "陕西", "6101", "西安"},
    };

    private final ListView listView;
    private DialogInterface.OnClickListener confirmListener;
    private String[] province;
    private String provinceName;
    private String cityId;

    public RegionPickerDialog(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        setContentView(listView);
        showProvinces();
    }

    /** Opens on the cities of provinceId with cityId as the current pick. */
    public void setDefault(String provinceId, String cityId) {
        for (String[] p : REGIONS) {
            if (p[0].equals(provinceId)) {
                this.cityId = cityId;
                showCities(p);
                return;
            }
        }
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    private void showProvinces() {
        List<String> names = new ArrayList<>();
        for (String[] p : REGIONS) {
            names.add(p[1]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCities(REGIONS[position]);
            }
        });
    }

    private void showCities(final String[] p) {
        province = p;
        List<String> names = new ArrayList<>();
        for (int i = 3; i < p.length; i += 2) {
            names.add(p[i]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = province[3 + position * 2];
                cityId = province[2 + position * 2];
                provinceName = city.equals(province[1]) ? city : province[1] + " " + city;
                if (confirmListener != null) {
                    confirmListener.onClick(RegionPickerDialog.this, POSITIVE);
                }
                dismiss();
            }
        });
    }
}
