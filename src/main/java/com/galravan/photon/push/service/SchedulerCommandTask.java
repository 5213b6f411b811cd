package com.galravan.photon.push.service;

import android.app.Service;
import android.content.Intent;

import com.galravan.photon.push.PushMessageHandler;

/**
 * Runs one command given to SchedulerPushService: a notification tap is handed to the app here,
 * every other command (register, alias:, unalias:) goes to the push service.
 */
final class SchedulerCommandTask implements Runnable {

	private final Service service;

	private final String command;

	private final Intent intent;

	SchedulerCommandTask(Service service, String command, Intent intent) {
		this.service = service;
		this.command = command;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if (command.startsWith(PushMessageHandler.COMMAND_CLICK)) {
			PushMessageHandler.handleClick(command.substring(PushMessageHandler.COMMAND_CLICK.length()), intent);
			return;
		}
		service.startService(new Intent(service, PushService.class)
				.putExtra(PushService.EXTRA_COMMAND, command)
				.putExtra(PushService.EXTRA_FROM_PKG, service.getPackageName()));
	}
}
