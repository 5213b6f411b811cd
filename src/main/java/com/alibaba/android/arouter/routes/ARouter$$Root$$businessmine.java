/*
 * Maps the route group name "mine" to its group class in the caller's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$businessmine implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        // Map.put semantics apply: a duplicate "mine" key keeps only the last class.
        map.put("mine", ARouter$$Group$$mine.class);
    }
}
