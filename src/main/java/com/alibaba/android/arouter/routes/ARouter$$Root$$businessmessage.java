/*
 * Maps the route group name "message" to its group class in the caller's table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$businessmessage implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        // Stores the class itself, so nothing in the group is built by this call.
        map.put("message", ARouter$$Group$$message.class);
    }
}
