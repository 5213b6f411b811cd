// Part of the API server stand-in (see ApiServer): the profile questions the user answers
// (part "mine").
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class MineApi {
    /** The questions the server asks, by type (their number). */
    static final String[] QUESTIONS = {
            "你最喜欢的一本书是什么？",
            "周末你通常怎么过？",
            "你最想去的地方是哪里？",
            "你最近学会了什么？",
    };

    private final ApiStore store;
    /** wowoxId -> (question type -> answer). */
    private final Map<String, Map<Integer, String>> answers = new HashMap<>();

    MineApi(ApiStore store) {
        this.store = store;
    }

    void register(ApiServer server) {
        server.register("/v1/account/profile/getAllQuestion", this::allQuestions);
        server.register("/v1/account/profile/answerQuestion", call -> {
            ApiStore.User me = call.requireUser();
            int type = type(call);
            String answer = call.required("answer");
            synchronized (store) {
                answers.computeIfAbsent(me.wowoxId, k -> new TreeMap<>()).put(type, answer);
            }
            return allQuestions(call);
        });
        server.register("/v1/account/profile/delAnswer", call -> {
            ApiStore.User me = call.requireUser();
            int type = type(call);
            synchronized (store) {
                Map<Integer, String> mine = answers.get(me.wowoxId);
                if (mine == null || mine.remove(type) == null) {
                    throw new ApiError(ApiError.BAD_PARAM, "还没有回答这个问题");
                }
            }
            return allQuestions(call);
        });
    }

    private int type(ApiCall call) throws ApiError {
        int type = call.intParam("type", 0);
        if (type < 1 || type > QUESTIONS.length) {
            throw new ApiError(ApiError.BAD_PARAM, "问题不存在");
        }
        return type;
    }

    private Object allQuestions(ApiCall call) throws ApiError {
        ApiStore.User me = call.requireUser();
        JsonObject o = new JsonObject();
        JsonArray need = new JsonArray();
        JsonArray have = new JsonArray();
        synchronized (store) {
            Map<Integer, String> mine = answers.getOrDefault(me.wowoxId, new TreeMap<>());
            for (int i = 0; i < QUESTIONS.length; i++) {
                JsonObject q = new JsonObject();
                q.addProperty("text", QUESTIONS[i]);
                String answer = mine.get(i + 1);
                if (answer == null) {
                    need.add(q);
                } else {
                    q.addProperty("answer", answer);
                    have.add(q);
                }
            }
            o.add("user", ApiJson.user(store, me, me));
        }
        o.add("needAnswerQuestion", need);
        o.add("haveAnswerQuestion", have);
        return o;
    }
}
