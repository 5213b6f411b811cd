/*
 * Base for a client connection that keeps per-type listener maps, a set of response listeners, a
 * user id, a retry count and a last-active time, and runs a Synchronizer on a single-thread
 * executor. connect runs the subclass's initialize and then onConnected with the id, host and
 * protocol id from ClientConfig. launchSync needs isConnected to be true and replaces any running
 * Synchronizer while carrying its queue over to the new one. The session map is static, so every
 * Connection shares it, and disconnect and closeSessions close those sessions without removing
 * them from the map.
 */
package unnamed;

import com.galravan.mdlog.MDLog;
import com.talvetra.framework.im.exception.IMJsonException;
import com.talvetra.framework.im.sync.SyncPropertiesCache;
import com.talvetra.framework.im.sync.SyncQueue;
import com.talvetra.framework.im.sync.Synchronizer;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Connection {
    /**
     * Static, so putSession, removeSession and clearSessions on any instance act on the sessions
     * of all instances.
     */
    private static Map<String, RequestSession> sessions = new ConcurrentHashMap<String, RequestSession>();
    protected ComponentHolder componentHolder;
    private final Map<String, PacketSender> outgoingListeners = new ConcurrentHashMap<String, PacketSender>();
    private final Map<String, PacketSender> incomingListeners = new ConcurrentHashMap<String, PacketSender>();
    /**
     * A synchronized set guards single calls only, which is why disconnect takes an array copy
     * before looping over it.
     */
    private Set<ResponseListener> messageListeners = Collections.synchronizedSet(new HashSet<ResponseListener>());
    private RequestFactory messageCache = new RequestFactory();
    protected ExecutorService executor = null;
    protected SyncPropertiesCache syncHelper = new SyncPropertiesCache();
    protected Synchronizer currentSync = null;
    protected final ClientConfig config;
    private String userId;
    private int retryCount;
    private long lastActiveTime = 0;

    public Connection(ClientConfig config) {
        this.config = config;
        // This executor is shut down and replaced by a new one on each launchSync.
        executor = Executors.newSingleThreadExecutor();
    }

    public abstract void send(ImCommand cmd) throws Exception;

    public void setComponentHolder(ComponentHolder holder) {
        this.componentHolder = holder;
    }

    public void setSyncHelper(SyncPropertiesCache syncHelper) {
        this.syncHelper = syncHelper;
    }

    public ClientConfig getConfig() {
        return this.config;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public RequestFactory getMessageCache() {
        return this.messageCache;
    }

    public void setMessageCache(RequestFactory messageCache) {
        this.messageCache = messageCache;
    }

    public Collection<ResponseListener> getMessageListeners() {
        return this.messageListeners;
    }

    public void addMessageListener(ResponseListener listener) {
        this.messageListeners.add(listener);
    }

    public void removeMessageListener(ResponseListener listener) {
        this.messageListeners.remove(listener);
    }

    public void putSession(String key, RequestSession session) {
        sessions.put(key, session);
    }

    public void clearSessions() {
        sessions.clear();
    }

    public RequestSession removeSession(String key) {
        return sessions.remove(key);
    }

    public Map<String, PacketSender> getIncomingListeners() {
        return this.incomingListeners;
    }

    public void addOutgoingListener(String type, PacketSender listener) {
        this.outgoingListeners.put(type, listener);
    }

    public void removeOutgoingListener(String type) {
        this.outgoingListeners.remove(type);
    }

    public void clearOutgoingListeners() {
        this.outgoingListeners.clear();
    }

    public PacketSender getOutgoingListener(String type) {
        return this.outgoingListeners.get(type);
    }

    public void addIncomingListener(String type, PacketSender listener) {
        this.incomingListeners.put(type, listener);
    }

    public void removeIncomingListener(String type) {
        this.incomingListeners.remove(type);
    }

    public PacketSender getIncomingListener(String type) {
        return this.incomingListeners.get(type);
    }

    protected void clearIncomingListeners() {
        this.incomingListeners.clear();
    }

    /**
     * Holds the instance lock across initialize and onConnected, so two connect calls on one
     * instance run one after the other; the two-argument connect skips initialize and takes no
     * lock.
     */
    public synchronized void connect() throws Exception {
        initialize();
        connectWithDefaults();
    }

    public void connectWithDefaults() throws Exception {
        onConnected(this.config.getId(), this.config.getHost(), this.config.getProtoId());
    }

    public abstract void onConnected(String id, String host, String protoId) throws Exception;

    public void connect(String id, String host) throws Exception {
        onConnected(id, host, this.config.getProtoId());
    }

    public void launchSync() throws Exception {
        launchSync(this.config.getId());
    }

    public void launchSync(String id) throws Exception {
        Logger.log("lanuchSynchronizer");
        // The check comes before the old Synchronizer is touched, so a failed launch leaves it
        // running.
        if (!isConnected()) {
            throw new IMJsonException("Server not connected");
        }

        // The old Synchronizer is destroyed but its queue is handed to the new one; only when
        // there was no previous Synchronizer does a new queue come from syncHelper.createConfig.
        SyncQueue queue = null;
        if (currentSync != null) {
            queue = currentSync.getQueue();
            currentSync.destroy();
        }
        currentSync = new Synchronizer(this, syncHelper.getProperties(id)); //新建立一个Sync对象，并且指定给currentSync
        if (queue != null) {
            currentSync.setQueue(queue);
        } else {
            currentSync.setQueue(syncHelper.createConfig());
        }

        // shutdown lets an already running task finish but accepts no new ones; the new
        // synchronizer gets its own thread from the new executor.
        executor.shutdown();  //关闭旧的线程
        executor = Executors.newSingleThreadExecutor();
        executor.execute(currentSync);  //把sync对象交给线程池
    }

    public Synchronizer getSync() {
        return currentSync;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public abstract void onError(String message, Throwable error);

    public abstract void onState(int state);

    public void disconnect() {
        MDLog.i("wowo_im", "zorvin AbsConnection disconnect");
        if (getSync() != null) {
            getSync().destroy();
        }
        // Iterates over an array copy so listeners added or removed during onStart do not disturb
        // the loop.
        for (ResponseListener messageListener : getMessageListeners().toArray(new ResponseListener[0])) {
            messageListener.onStart();
        }
        // Close failures are swallowed so one failing session does not stop the others from
        // closing; the sessions stay in the shared map afterwards.
        for (RequestSession value : sessions.values()) {
            if (value != null)
                try {
                    value.close();
                } catch (Exception e) {
                }
        }
        // Puts the last-active time back to its starting value.
        lastActiveTime = 0;
    }

    /**
     * Closes every session as disconnect does, but leaves the synchronizer, listeners and
     * last-active time as they are.
     */
    public void closeSessions() {
        for (RequestSession session : sessions.values()) {
            if (session != null) {
                try {
                    session.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public abstract void initialize() throws Exception;

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract boolean isClosed();

    public abstract void flush() throws IOException;
}
