package com.talvetra.hdata.network.error;

import com.talvetra.hdata.R;
import com.talvetra.hdata.device.HdataContextHolder;

public class NetworkNotFoundException extends NetworkException
{
	public NetworkNotFoundException()
	{
		super(HdataContextHolder.getAppContext().getString(R.string.errormsg_network_unfind));
	}
}
