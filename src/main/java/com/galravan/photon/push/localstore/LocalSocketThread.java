package com.galravan.photon.push.localstore;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.galravan.mdlog.MDLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the local socket named by its manager while the push service runs, so another process
 * can see that a push channel is up: each connection is answered with the socket name and closed.
 */
final class LocalSocketThread extends Thread {

	private final LocalSocketManager manager;

	private volatile LocalServerSocket serverSocket;

	private volatile boolean quit;

	LocalSocketThread(LocalSocketManager manager, String threadName) {
		super(threadName);
		this.manager = manager;
	}

	void quit() {
		quit = true;
		LocalServerSocket socket = serverSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				MDLog.printErrStackTrace("MoPush-Channel", e);
			}
		}
		interrupt();
	}

	@Override
	public void run() {
		try {
			serverSocket = new LocalServerSocket(manager.socketName);
			while (!quit) {
				LocalSocket client = serverSocket.accept();
				try {
					OutputStream out = client.getOutputStream();
					out.write(manager.socketName.getBytes("UTF-8"));
					out.flush();
				} finally {
					client.close();
				}
			}
		} catch (Throwable t) {
			if (!quit) {
				MDLog.printErrStackTrace("MoPush-Channel", t);
			}
		}
	}
}
