/*
 * Holds one navigation request: action, context, optional callback, three string arguments, an int
 * flags value defaulting to 0 and a map of extras. Only the nested Builder writes the fields;
 * Navigator builds one request per call and passes it to GotoDispatcher.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class NavigationRequest {

    private String action;
    private Context context;
    private NavigationCallback callback;
    private String firstArg;
    private String secondArg;
    private String thirdArg;
    private int flags = 0;
    private Map<String, String> extras;

    public String getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }

    public NavigationCallback getCallback() {
        return callback;
    }

    public String getFirstArg() {
        return firstArg;
    }

    public String getSecondArg() {
        return secondArg;
    }

    public String getThirdArg() {
        return thirdArg;
    }

    public int getFlags() {
        return flags;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {
        /**
         * Each Builder owns a single request, and build returns that same instance, so setters
         * called after build still change the returned request. Fields that are never set stay
         * null.
         */
        private NavigationRequest request = new NavigationRequest();

        public Builder setAction(String action) {
            request.action = action;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setCallback(NavigationCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setFirstArg(String arg) {
            request.firstArg = arg;
            return this;
        }

        public Builder setSecondArg(String arg) {
            request.secondArg = arg;
            return this;
        }

        /**
         * Keeps the caller's map reference, so later changes to that map show through getExtras.
         */
        public Builder setExtras(Map<String, String> extras) {
            request.extras = extras;
            return this;
        }

        public Builder setFlags(int flags) {
            request.flags = flags;
            return this;
        }

        public Builder setThirdArg(String third) {
            request.thirdArg = third;
            return this;
        }

        public NavigationRequest build() {
            return request;
        }
    }
}
