// Part of the API server stand-in (see ApiServer): the profile questions the user answers,
// and another user's answers with their schools and companies (part "mine").
package com.talvetra.mmhttp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class MineApi {
    /** The questions the server asks, by type (their number). */
    static final String[] QUESTIONS = {
            "你最喜欢的一本书是什么？",
            "周末你通常怎么过？",
            "你最想去的地方是哪里？",
            "你最近学会了什么？",
    };

    private final ApiStore store;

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
                me.answers.put(type, answer);
            }
            return allQuestions(call);
        });
        server.register("/v1/account/profile/delAnswer", call -> {
            ApiStore.User me = call.requireUser();
            int type = type(call);
            synchronized (store) {
                if (me.answers.remove(type) == null) {
                    throw new ApiError(ApiError.BAD_PARAM, "还没有回答这个问题");
                }
            }
            return allQuestions(call);
        });
        server.register("/v1/account/profile/userQaSchoolWorkProfile", call -> {
            ApiStore.User me = call.requireUser();
            JsonObject o = new JsonObject();
            JsonArray have = new JsonArray();
            synchronized (store) {
                // without a target (my own profile tab) the answers are the caller's
                String id = call.param("targetWowoxId");
                ApiStore.User target = id.isEmpty() ? me : store.user(id);
                if (target == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
                }
                for (Integer type : target.answers.keySet()) {
                    have.add(answered(target, type));
                }
                o.add("user", ApiJson.user(store, target, me));
            }
            o.add("needAnswerQuestion", new JsonArray());
            o.add("haveAnswerQuestion", have);
            return o;
        });
    }

    /** Question type with the user's answer to it, or null when the user has not answered it. */
    static JsonObject answered(ApiStore.User user, int type) {
        String answer = user.answers.get(type);
        if (answer == null) {
            return null;
        }
        JsonObject q = question(type);
        q.addProperty("answer", answer);
        return q;
    }

    private static JsonObject question(int type) {
        JsonObject q = new JsonObject();
        q.addProperty("type", type);
        q.addProperty("text", QUESTIONS[type - 1]);
        return q;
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
            for (int type = 1; type <= QUESTIONS.length; type++) {
                if (me.answers.containsKey(type)) {
                    have.add(answered(me, type));
                } else {
                    need.add(question(type));
                }
            }
            o.add("user", ApiJson.user(store, me, me));
        }
        o.add("needAnswerQuestion", need);
        o.add("haveAnswerQuestion", have);
        return o;
    }
}
