package com.talvetra.hdata.android;

import android.content.Context;

import com.talvetra.hdata.device.HdataLog;
import com.talvetra.hdata.device.DeviceUtil;

import unnamed.StringDecoder;

public class MDevice
{
	public static String collect(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
	{
		try
		{
			String str = DeviceUtil.reportAsync(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6);
			return str;
		}
		catch (Exception localException)
		{
			HdataLog.logThrowable(localException);
		}
		return StringDecoder.decode(new byte[] {});
	}

	public static String getmmuid(Context paramContext, String paramString)
	{
		try
		{
			String str = DeviceUtil.getDeviceId(paramContext, paramString);
			return str;
		}
		catch (Exception localException)
		{
			HdataLog.logThrowable(localException);
		}
		return StringDecoder.decode(new byte[] {});
	}
}
