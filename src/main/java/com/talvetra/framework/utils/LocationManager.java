package com.talvetra.framework.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talvetra.wwutil.DisplayUtil;

/**
 * One AMap location session for a screen: continuous fixes go to the listener from startLocation
 * until stopLocation.
 */
public class LocationManager {

    private AMapLocationClient client;
    private AMapLocationListener listener;

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (client == null) {
            client = new AMapLocationClient(DisplayUtil.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            client.setLocationOption(option);
        }
        client.setLocationListener(listener);
        client.startLocation();
    }

    public void stopLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
