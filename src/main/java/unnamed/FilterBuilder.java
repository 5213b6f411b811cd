package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a colour filter's passes from its description: {"passes": [{"type": "lookup", "path":
 * ..., "intensity": ...}, {"type": "curve", "strength": ...}, {"type": "intensity", "value":
 * ...}]}. Unknown passes are skipped; no passes give one plain pass.
 */
public final class FilterBuilder {
    private FilterBuilder() {
    }

    public static List<BaseGlFilter> buildFilters(JSONObject data, Context context) {
        List<BaseGlFilter> filters = new ArrayList<>();
        JSONArray passes = data == null ? null : data.optJSONArray("passes");
        for (int i = 0; passes != null && i < passes.length(); i++) {
            JSONObject pass = passes.optJSONObject(i);
            if (pass == null) {
                continue;
            }
            switch (pass.optString("type")) {
                case "lookup":
                    LookupTableFilter lookup = new LookupTableFilter();
                    lookup.setLookupBitmap(BitmapFactory.decodeFile(pass.optString("path")));
                    lookup.setIntensity((float) pass.optDouble("intensity", 1.0));
                    filters.add(lookup);
                    break;
                case "curve":
                    CurveFilter curve = new CurveFilter();
                    curve.setStrength((float) pass.optDouble("strength", 1.0));
                    filters.add(curve);
                    break;
                case "intensity":
                    IntensityFilter intensity = new IntensityFilter();
                    intensity.setIntensity((float) pass.optDouble("value", 1.0));
                    filters.add(intensity);
                    break;
                default:
                    break;
            }
        }
        if (filters.isEmpty()) {
            filters.add(new EmptyFilter());
        }
        return filters;
    }
}
