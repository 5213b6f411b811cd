package com.talvetra.hdata.device;

import android.content.Context;

/**
 * Builds the device report and uploads it; DeviceUtil.reportAsync runs it in the background with
 * its arguments in the same order.
 */
class ReportTask implements Runnable {

    private final String pkg;
    private final String params;
    private final String deviceInfo;
    private final String eid;
    private final String language;
    private final Context context;
    private final String userId;

    ReportTask(String pkg, String params, String deviceInfo, String eid, String language,
               Context context, String userId) {
        this.pkg = pkg;
        this.params = params;
        this.deviceInfo = deviceInfo;
        this.eid = eid;
        this.language = language;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void run() {
        String body = DeviceUtil.buildRequestBody(context, pkg, params, eid, language, userId);
        new DeviceUtil.Uploader(pkg, params, DeviceUtil.getDeviceId(context, eid), deviceInfo, body).upload();
    }
}
