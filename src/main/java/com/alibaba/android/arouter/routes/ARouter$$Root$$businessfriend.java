/*
 * Maps the route group name "friend" to its group class in the caller's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$businessfriend implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        // The key must match exactly, case included; a second put with "friend" replaces this one.
        map.put("friend", ARouter$$Group$$friend.class);
    }
}
