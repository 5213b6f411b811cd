package com.galravan.photon.push.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.baseim.push.PacketReceiver;
import com.galravan.photon.push.AuthEventCallback;
import com.galravan.photon.push.log.LogUtil;
import com.galravan.photon.push.localstore.LocalSocketManager;
import com.galravan.photon.push.localstore.PushFileStore;
import com.galravan.photon.push.util.AppContext;
import com.galravan.photon.push.util.TaskExecutor;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import unnamed.DeviceIdProvider;
import unnamed.PushResponse;

/**
 * Holds the push channel: a socket to the push server (system properties "photon.push.host" and
 * "photon.push.port", default 127.0.0.1:9530). Commands come in the "command" extra (register,
 * alias:NAME, unalias:NAME) and are written as frames (a type byte, then UTF strings); the server's
 * packets (an int length, then a PushResponse) go to the receiver registered for their type, and
 * what became of each message goes back as a receipt.
 *
 * <p>While it runs it stays in the foreground through DeamonXService (see the foreground receivers).
 */
public class PushService extends Service {
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_FROM_PKG = "from_pkg";

	static final int FRAME_REGISTER = 1;
	static final int FRAME_ALIAS = 2;
	static final int FRAME_UNALIAS = 3;
	static final int FRAME_RECEIPT = 4;

	private final Map<Integer, PacketReceiver> receivers = new HashMap<>();
	private final AuthEventCallback authEventCallback = new AuthEventListener(this);
	private final PushServiceForegroundReceiver foregroundReceiver = new PushServiceForegroundReceiver(this);
	private final LocalSocketManager localSocketManager = new LocalSocketManager();
	private final MsgSendBinder binder = new MsgSendBinder(this);

	private Socket socket;
	private DataOutputStream out;
	private boolean registered;

	/** The token the server gave the open channel, null while there is none. */
	volatile String channelId;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		receivers.put(PushResponse.TYPE_NOTIFICATION, new ChannelPushPacketReceiver(this));
		receivers.put(PushResponse.TYPE_FORWARD, new ForwardPacketReceiver(this));
		receivers.put(PushResponse.TYPE_ACK, new AckPacketReceiver(this));
		receivers.put(PushResponse.TYPE_STATUS, new StatusPacketReceiver(this));
		LocalBroadcastManager.getInstance(this).registerReceiver(foregroundReceiver, new IntentFilter("xservice.foreground"));
		startService(new Intent(this, DeamonXService.class));
		localSocketManager.start("photon.push." + getPackageName());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
		if (command != null) {
			String fromPkg = intent.getStringExtra(EXTRA_FROM_PKG);
			if (fromPkg == null) {
				fromPkg = getPackageName();
			}
			String savedDeviceId = getSavedDeviceId(fromPkg);
			if (isStaleChannel(savedDeviceId)) {
				TaskExecutor.execute(new CommandKillTask(this, command, fromPkg, savedDeviceId, channelId));
			} else {
				send(command, fromPkg);
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(foregroundReceiver);
		localSocketManager.stop();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				closeChannel();
			}
		});
		super.onDestroy();
	}

	/** The token last stored for the package, "" if none. */
	String getSavedDeviceId(String pkg) {
		String saved = PushFileStore.read("token_" + pkg);
		return saved == null ? "" : saved;
	}

	/** True when a channel is open but the package's stored token is another one. */
	boolean isStaleChannel(String savedDeviceId) {
		String current = channelId;
		return current != null && !TextUtils.isEmpty(savedDeviceId) && !savedDeviceId.equals(current);
	}

	/** Runs a command on the push thread: opens (and registers) the channel first when needed. */
	void send(final String command, final String pkg) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket == null) {
						openChannel();
					}
					if ("register".equals(command) || !registered) {
						writeFrame(FRAME_REGISTER, AppContext.getAppId() == null ? "" : AppContext.getAppId(), pkg,
								DeviceIdProvider.getDeviceId(PushService.this));
						registered = true;
					}
					if (command.startsWith("alias:")) {
						writeFrame(FRAME_ALIAS, pkg, command.substring("alias:".length()));
					} else if (command.startsWith("unalias:")) {
						writeFrame(FRAME_UNALIAS, pkg, command.substring("unalias:".length()));
					}
					LogUtil.i("MoPush-Channel", "command %s sent", command);
				} catch (IOException e) {
					MDLog.printErrStackTrace("MoPush-Channel", e);
					closeChannel();
				}
			}
		});
	}

	void onPackageUninstalled(String pkg, String msgId) {
		sendReceipt(msgId, "uninstalled");
	}

	void onMessageHandled(String pkg, String msgId) {
		sendReceipt(msgId, "handled");
	}

	void onMessageUnhandled(String pkg, String msgId) {
		sendReceipt(msgId, "unhandled");
	}

	private void sendReceipt(final String msgId, final String state) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket != null) {
						writeFrame(FRAME_RECEIPT, msgId, state);
					}
				} catch (IOException e) {
					MDLog.printErrStackTrace("MoPush-Channel", e);
					closeChannel();
				}
			}
		});
	}

	private void openChannel() throws IOException {
		final Socket s = new Socket();
		s.connect(new InetSocketAddress(System.getProperty("photon.push.host", "127.0.0.1"),
				Integer.getInteger("photon.push.port", 9530)), 5000);
		socket = s;
		out = new DataOutputStream(s.getOutputStream());
		registered = false;
		final DataInputStream in = new DataInputStream(s.getInputStream());
		new Thread("Push:Reader") {
			@Override
			public void run() {
				try {
					while (true) {
						byte[] packet = new byte[in.readInt()];
						in.readFully(packet);
						try {
							onPacket(packet);
						} catch (InvalidProtocolBufferException e) {
							MDLog.printErrStackTrace("MoPush-Channel", e);
						}
					}
				} catch (IOException e) {
					LogUtil.i("MoPush-Channel", "channel closed: %s", e.getMessage());
				}
				TaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (socket == s) {
							closeChannel();
						}
					}
				});
			}
		}.start();
	}

	private void onPacket(byte[] packet) throws InvalidProtocolBufferException {
		PushResponse response = PushResponse.parseFrom(packet);
		if (response.getType() == PushResponse.TYPE_AUTH) {
			authEventCallback.onAuthEvent(response.getAuthCode());
			return;
		}
		if (response.getType() == PushResponse.TYPE_STATUS && response.getStatus().getErrorCode() == 0) {
			channelId = response.getStatus().getToken();
			PushFileStore.write("token_" + response.getStatus().getPackageName(), channelId);
		}
		PacketReceiver receiver = receivers.get(response.getType());
		if (receiver != null) {
			receiver.onReceivePacket(packet);
		}
	}

	private void writeFrame(int type, String... values) throws IOException {
		synchronized (this) {
			out.writeByte(type);
			for (String value : values) {
				out.writeUTF(value);
			}
			out.flush();
		}
	}

	private void closeChannel() {
		Socket s = socket;
		socket = null;
		out = null;
		registered = false;
		channelId = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				MDLog.printErrStackTrace("MoPush-Channel", e);
			}
		}
	}
}
