package com.talvetra.hdata.network.error;

import com.talvetra.hdata.R;
import com.talvetra.hdata.device.ContextHolder2;

public class NetworkNotFoundException extends NetworkException
{
	public NetworkNotFoundException()
	{
		super(ContextHolder2.getAppContext().getString(R.string.errormsg_network_unfind));
	}
}
