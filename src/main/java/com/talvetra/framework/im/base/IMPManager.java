/*
 * Client side of the IM service: it starts XService when constructed, binds to it and forwards
 * commands and messages to it in-process through its LocalBinder. Binding is throttled to once per
 * two seconds by a static timestamp, and onServiceConnected stores the service, flags the
 * connection and signals a condition under the lock. start launches two MessageChannel threads
 * that drain sendQueue and receiveQueue one message at a time into XService.sendMessage; stop
 * interrupts them. A message whose dispatch fails, or that is in flight when its channel stops, is
 * set to STATUS_FAILED and a status action is dispatched.
 */
package com.talvetra.framework.im.base;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.im.main.XService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ImCommand;

public class IMPManager {

    /**
     * Static, so the two-second bind throttle is shared by every IMPManager instance.
     */
    private static volatile long lastBindTime = 0L;

    private boolean started = false;
    private Context context;
    private Lock lock;
    private Condition connectedCondition;
    private volatile boolean serviceConnected;
    /**
     * Null until the service connects; each forwarding method checks it and silently does nothing
     * while it is null.
     */
    private XService xService;
    private HandlerThread workerThread;
    /**
     * Unbounded queues; take blocks a channel until a message arrives.
     */
    private BlockingQueue<BaseMessage> sendQueue = new LinkedBlockingQueue<BaseMessage>();
    private BlockingQueue<BaseMessage> receiveQueue = new LinkedBlockingQueue<BaseMessage>();
    private MessageChannel sendWorker = null;
    private MessageChannel receiveWorker = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            MDLog.d("wowo_im_IMPManager", "onServiceConnected");
            if (binder == null) {
                return;
            }
            // Only the in-process LocalBinder is accepted; any other binder is ignored and leaves
            // the manager unconnected.
            if (!(binder instanceof XService.LocalBinder)) {
                return;
            }
            XService.LocalBinder local = (XService.LocalBinder) binder;
            xService = local.getService();
            if (binder == null) {
                return;
            }
            //通知连接
            xService.notifyConnected();

            //通知连接成功
            serviceConnected = true;
            // A Condition may only be signalled while its lock is held, otherwise signal throws
            // IllegalMonitorStateException.
            lock.lock();
            try {
                connectedCondition.signal();
            } catch (Exception e) {
                MDLog.printErrStackTrace("wowo_im_IMPManager", e);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MDLog.d("wowo_im_IMPManager", "onServiceDisconnected");
            // Clearing serviceConnected means the next bindService skips its unbind step.
            serviceConnected = false;
            serviceBound = false;
        }
    };

    public IMPManager(Context context) {
        // The application context is kept so the manager does not hold an Activity; startService
        // keeps XService running apart from any binding.
        this.context = context.getApplicationContext();
        this.lock = new ReentrantLock();
        this.connectedCondition = lock.newCondition();
        this.serviceConnected = false;
        this.started = false;
        Intent intent = new Intent(this.context, XService.class);
        this.context.startService(intent);
    }

    public void sendCommand(ImCommand cmd) {
        if (xService != null) {
            xService.sendCommand(cmd);
        }
    }


    public void sendMessageType(int messageType) {
        if (xService != null) {
            xService.sendMessageType(messageType);
        }
    }

    /**
     * 处理消息发送失败
     */
    private void markMessageFailed(BaseMessage message) {
        MDLog.d("wowo_im_IMPManager", "ImjManager processMessageFailed message (%s)", message == null ? null : message.msgId);
        message.status = BaseMessage.STATUS_FAILED;
        // The Bundle is empty, so listeners learn only that a status changed, not which message.
        Bundle b = new Bundle();
        WowoAppHelper.getWowoApp().dispatchAction(b,"actions.message.status");
    }

    private volatile boolean serviceBound;
    private boolean running = false;

    /**
     * Example: the first call stores the time and returns true; a call 1500 ms later returns
     * false; one 2500 ms after the first returns true and stores the new time.
     */
    private synchronized boolean shouldRebind() {
        if(lastBindTime == 0L) {
            lastBindTime = System.currentTimeMillis();
            return true;
        }

        if((System.currentTimeMillis() - lastBindTime) > 2000L) {
            lastBindTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * 绑定XService服务
     */
    @SuppressLint("NewThread")
    public synchronized void bindService() {
        if(!shouldRebind()) {
            MDLog.i("wowo_im", "IMPmanager doBindService no need...");
            return;
        }
        MDLog.i("wowo_im", "IMPmanager doBindService...");
        // An existing connection is unbound first, after telling the service the client is no
        // longer bound.
        if (serviceConnected) {
            try {
                if (xService != null) {
                    xService.setClientBound(false);
                }
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                MDLog.printErrStackTrace("wowo_im_im_exception", e);
            }
        }
        boolean success = false;
        try {
            success = context.bindService(new Intent(context, XService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MDLog.printErrStackTrace("wowo_im_im_exception", e);
        }
        // bindService returned false or threw. If the component is disabled, it is enabled without
        // killing the app and the bind is retried once, adding BIND_IMPORTANT. The retry's result
        // is not checked.
        if (!success) {
            ComponentName cn = new ComponentName(WowoAppHelper.getContext(), XService.class);
            PackageManager pm = WowoAppHelper.getContext().getPackageManager();
            int setting = pm.getComponentEnabledSetting(cn);
            // Only an explicitly disabled component is re-enabled; the default manifest state is
            // left alone.
            if (setting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    && setting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                pm.getComponentEnabledSetting(cn);
                context.bindService(new Intent(context, XService.class), serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            }
        }
    }

    public synchronized void unbindService() {
        if (serviceConnection != null) {
            try {
                // Android throws IllegalArgumentException when the connection is not registered,
                // which is logged here.
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                MDLog.printErrStackTrace("wowo_im_IMPManager", e);
            }
            serviceConnected = false;
        }
    }

    /**
     * 启动发送接受线程
     */
    @SuppressLint("NewThread")
    public synchronized void start() {
        // Repeated calls while running do nothing.
        if (running) {
            return;
        }
        // Clears any old channels; new Thread objects are created each time because a Java thread
        // cannot be started twice.
        stop();
        running = true;
        sendWorker = new MessageChannel(sendQueue);
        sendWorker.start();
        receiveWorker = new MessageChannel(receiveQueue);
        receiveWorker.start();
    }

    /**
     * 结束发送接受线程
     */
    public synchronized void stop() {
        running = false;
        stopChannel(sendWorker);
        stopChannel(receiveWorker);
        sendWorker = null;
        receiveWorker = null;
    }

    private void stopChannel(MessageChannel channel) {
        if (channel == null) {
            return;
        }
        // The message being dispatched right now is marked failed before the thread is stopped.
        BaseMessage message = channel.getCurrentMessage();
        if (message != null) {
            markMessageFailed(message);
        }

        // The flag ends the loop and the interrupt wakes a thread blocked in take.
        channel.setRunning(false);
        try {
            channel.interrupt();
        } catch (Exception e) {
            MDLog.printErrStackTrace("wowo_im_IMPManager", e);
        } finally {
            channel.setRunning(false);
        }
    }
    /**
     * 检测XService状态，XService不存在时返回false
     *
     * @return boolean
     */
    public boolean isRemoteReady() {
        if (xService == null) {
            return false;
        }
        return xService.isReady();
    }

    /**
     * 设置XService的标识
     */
    public void setRemoteFlag(boolean remote) {
        if (xService != null) {
            xService.setRemoteFlag(remote);
        }
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void onMessageReceived(BaseMessage message){

    }
    /**
     * 发送聊天消息线程
     */
    protected class MessageChannel extends Thread {
        private BlockingQueue<BaseMessage> queue = null;
        /**
         * Per-channel flag, separate from the manager's own running field.
         */
        private volatile boolean running = true;
        private Lock lock;
        private Condition condition;
        private BaseMessage currentMessage;

        /**
         * A null queue is rejected at construction, wrapped in a RuntimeException.
         */
        public MessageChannel(BlockingQueue<BaseMessage> queue) {
            if (queue == null)
                throw new RuntimeException(new NullPointerException("queue is null， channel can't to start."));
            this.lock = new ReentrantLock();
            this.condition = lock.newCondition();
            this.queue = queue;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public BaseMessage getCurrentMessage() {
            return currentMessage;
        }

        @Override
        public void run() {
            // If take is interrupted, currentMessage is still null from the previous pass, so
            // dispatchToService returns at once and the loop rechecks running.
            while (running) {
                try {
                    currentMessage = queue.take();
                    if (currentMessage == null) {
                        continue;
                    }
                    MDLog.d("wowo_im_IMPManager", "ImjManager channel take message (%s) ", currentMessage == null ? null : currentMessage.msgId);
                } catch (InterruptedException e) {
                    MDLog.printErrStackTrace("wowo_im_IMPManager", e);
                }

                dispatchToService(currentMessage);
                // Cleared so stopChannel does not mark an already dispatched message as failed.
                currentMessage = null;
            }
        }

        /**
         * 调用XService中的sendMessage发送消息，失败时标记为发送失败
         */
        protected void dispatchToService(BaseMessage message) {
            if (message == null)
                return;
            boolean result = false;
            try {
                // While xService is null, result stays false and the message is marked failed
                // instead of waiting for a connection.
                if (xService != null) {
                    xService.sendMessage(message);
                    result = true;
                }
            } catch (RemoteException e) {
                MDLog.printErrStackTrace("wowo_im_IMPManager", e);
            } catch (Throwable e) {
                MDLog.printErrStackTrace("wowo_im_IMPManager", e);
            }
            MDLog.d("wowo_im_IMPManager", "ImjManager channel dispatchMessageToXService message (%s) %b", message == null ? null : message.msgId, result);
            if (result == false) {
                markMessageFailed(message);
            }
        }
    }
}
