/*
 * Maps the route group name "setting" to its group class in the caller's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$businesssetting implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        // The caller owns and supplies the map; this method only adds the single "setting" entry.
        map.put("setting", ARouter$$Group$$setting.class);
    }
}
