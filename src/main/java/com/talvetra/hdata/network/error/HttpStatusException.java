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

	public HttpStatusException(int statusCode)
	{
		super(HdataContextHolder.getAppContext().getString(R.string.errormsg_http_statuserror) + StringDecoder.decode(new byte[]{24}) + statusCode + StringDecoder.decode(new byte[]{25}));
		this.statusCode = statusCode;
	}

	public String toString()
	{
		String message = getLocalizedMessage();
		String className = HttpStatusException.class.getName();
		if (message == null)
			return className;
		return className + StringDecoder.decode(new byte[]{10, 70}) + message + StringDecoder.decode(new byte[]{107}) + this.statusCode + StringDecoder.decode(new byte[]{109});
	}
}
