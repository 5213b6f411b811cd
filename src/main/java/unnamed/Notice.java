/*
 * Holds a notice's type, title, message and Serializable payload, with getters only. Values are
 * set through the nested Builder, which writes straight into one Notice.
 */
package unnamed;

import java.io.Serializable;

public class Notice {

    /**
     * Stays -1 unless Builder.setType is called.
     */
    private int type = -1;
    private Serializable payload;
    private String title;

    public int getType() {
        return type;
    }

    public Serializable getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    private String message;

    public static class Builder {
        /**
         * Every setter mutates this single object, so setters called after build change notices
         * already returned.
         */
        private Notice result = new Notice();

        public Builder() {
        }

        public Builder setTitle(String title) {
            result.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            result.message = message;
            return this;
        }

        public Builder setPayload(Serializable payload) {
            result.payload = payload;
            return this;
        }

        public Builder setType(int type) {
            result.type = type;
            return this;
        }

        /**
         * Returns the same instance on each call rather than a copy.
         */
        public Notice build() {
            return result;
        }
    }
}
