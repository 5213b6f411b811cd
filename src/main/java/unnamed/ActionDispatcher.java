/*
 * Routes Bundle messages to MessageReceiver objects by action string. register adds a receiver to
 * one ReceiverGroup for each action it lists, creating a group the first time an action is seen.
 * unregister takes the receiver out of each of those groups. dispatch finds the group for one
 * action and hands it the message. The group map is read and changed only while this object's
 * monitor is held, but delivery runs after the monitor is released.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ActionDispatcher {

    private Map<String, ReceiverGroup> groups = new HashMap<String, ReceiverGroup>();

    /**
     * 注册MessageReceiver
     *
     * @param actionReceiver
     */
    public synchronized void register(MessageReceiver actionReceiver) {
        // An empty action list is rejected, because a receiver with no actions could never be
        // reached by dispatch.
        if (actionReceiver.getActions().size() == 0) {
            throw new IllegalArgumentException("actions.length==0");
        }
        for (String action : actionReceiver.getActions()) {
            ReceiverGroup group = findGroup(action);
            if (group == null) {
                group = new ReceiverGroup(action);
                groups.put(action, group);
            }
            group.addReceiver(actionReceiver);
        }
    }

    /**
     * 注销MessageReceiver
     *
     * @param actionReceiver
     * @return true, 如果当前注册表中的actionReceiver有任何一个可以去掉
     */
    public synchronized boolean unregister(MessageReceiver actionReceiver) {
        boolean ret = false;
        // A group stays in the map even after its last receiver is removed; dispatch treats an
        // empty group the same as a missing one.
        for (String action : actionReceiver.getActions()) {
            ReceiverGroup group = findGroup(action);
            if (group != null) {
                if (group.remove(actionReceiver)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 根据action分发消息
     *
     * @param message
     * @param action
     * @return true, 如果action存在对应的接受器
     */
    public boolean dispatch(Bundle message, String action) {
        ReceiverGroup group;
        synchronized (this) {
            group = findGroup(action);
        }
        if (group == null) {
            return false;
        }
        if (group.isEmpty()) {
            return false;
        }
        // Delivery runs outside the lock, so a slow receiver does not hold up register, unregister
        // or dispatch calls on other threads.
        group.dispatch(message);
        return true;
    }

    /**
     * This method is not synchronized itself; every caller in this class holds the monitor first,
     * and a subclass calling it needs to do the same.
     */
    protected final ReceiverGroup findGroup(String action) {
        return groups.get(action);
    }
}
