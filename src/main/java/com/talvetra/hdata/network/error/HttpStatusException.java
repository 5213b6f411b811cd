package com.talvetra.hdata.network.error;

import com.talvetra.hdata.R;
import com.talvetra.hdata.device.HdataContextHolder;

import unnamed.StringDecoder;

/**
 * 网络请求返回当时错误的异常类型.
 */
public class HttpStatusException extends NetworkException
{
	public int statusCode = -1;

	public HttpStatusException(int paramInt)
	{
		super(HdataContextHolder.getAppContext().getString(R.string.errormsg_http_statuserror) + StringDecoder.decode(new byte[]{24}) + paramInt + StringDecoder.decode(new byte[]{25}));
		this.statusCode = paramInt;
	}

	public String toString()
	{
		String str1 = getLocalizedMessage();
		String str2 = HttpStatusException.class.getName();
		if (str1 == null)
			return str2;
		return str2 + StringDecoder.decode(new byte[]{10, 70}) + str1 + StringDecoder.decode(new byte[]{107}) + this.statusCode + StringDecoder.decode(new byte[]{109});
	}
}
