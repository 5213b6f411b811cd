package com.wushuangtech.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the wushuangtech (3T) conference server, which no registry serves: rooms live in
 * the process. A member that enters is told about the members already there and they about it;
 * encoded video a member pushes reaches the others; an exit tells the others.
 */
public final class ConfRoom {
    /** One member's end of a room. */
    public interface Member {
        void onMemberEnter(long userId, int role);

        void onMemberExit(long userId, int reason);

        void onVideo(long userId, byte[] data, ExternalVideoModuleCallback.VideoFrameType type, int width, int height);
    }

    private static final Map<Long, Map<Long, Member>> ROOMS = new HashMap<>();
    private static final Map<Long, Integer> ROLES = new HashMap<>();

    private ConfRoom() {
    }

    public static synchronized void join(long sessionId, long userId, int role, Member member) {
        Map<Long, Member> room = ROOMS.get(sessionId);
        if (room == null) {
            room = new HashMap<>();
            ROOMS.put(sessionId, room);
        }
        for (Map.Entry<Long, Member> other : new ArrayList<>(room.entrySet())) {
            other.getValue().onMemberEnter(userId, role);
            member.onMemberEnter(other.getKey(), ROLES.containsKey(other.getKey()) ? ROLES.get(other.getKey()) : 2);
        }
        room.put(userId, member);
        ROLES.put(userId, role);
    }

    public static synchronized void leave(long sessionId, long userId, int reason) {
        Map<Long, Member> room = ROOMS.get(sessionId);
        if (room == null || room.remove(userId) == null) {
            return;
        }
        ROLES.remove(userId);
        for (Member other : new ArrayList<>(room.values())) {
            other.onMemberExit(userId, reason);
        }
        if (room.isEmpty()) {
            ROOMS.remove(sessionId);
        }
    }

    /** Delivers a frame to every member but the sender; returns how many got it. */
    public static synchronized int pushVideo(long sessionId, long userId, byte[] data,
            ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
        Map<Long, Member> room = ROOMS.get(sessionId);
        if (room == null) {
            return 0;
        }
        List<Member> others = new ArrayList<>();
        for (Map.Entry<Long, Member> entry : room.entrySet()) {
            if (entry.getKey() != userId) {
                others.add(entry.getValue());
            }
        }
        for (Member other : others) {
            other.onVideo(userId, data, type, width, height);
        }
        return others.size();
    }
}
