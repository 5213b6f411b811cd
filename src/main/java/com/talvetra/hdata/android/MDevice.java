package com.talvetra.hdata.android;

import android.content.Context;

import com.talvetra.hdata.device.HdataLog;
import com.talvetra.hdata.device.DeviceUtil;

import unnamed.StringDecoder;

public class MDevice
{
	public static String collect(Context context, String pkg, String params, String deviceInfo, String eid, String language, String userId)
	{
		try
		{
			return DeviceUtil.reportAsync(context, pkg, params, deviceInfo, eid, language, userId);
		}
		catch (Exception e)
		{
			HdataLog.logThrowable(e);
		}
		return StringDecoder.decode(new byte[] {});
	}

	public static String getmmuid(Context context, String eid)
	{
		try
		{
			return DeviceUtil.getDeviceId(context, eid);
		}
		catch (Exception e)
		{
			HdataLog.logThrowable(e);
		}
		return StringDecoder.decode(new byte[] {});
	}
}
