/*
 * Maps the route group name "Feed" to its group class in the caller's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$businessfeed implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        // Only the class is stored, not an instance; an existing "Feed" key is overwritten.
        map.put("Feed", ARouter$$Group$$Feed.class);
    }
}
