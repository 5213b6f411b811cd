package com.talvetra.hdata.network.error;

/**
 * 网络错误异常基类
 */
public class NetworkException extends Exception
{
	public int errorCode = -1;

	public NetworkException(String message)
	{
		super(message);
	}
}
