package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$framework implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> map) {
        map.put("album", ARouter$$Group$$album.class);
        map.put("image", ARouter$$Group$$image.class);
        map.put("base", ARouter$$Group$$base.class);
    }
}
