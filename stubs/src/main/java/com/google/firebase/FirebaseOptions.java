/*
 * Stand-in for Firebase's app settings (see FirebaseApp): the API key, application id and the
 * sender id of the project.
 */
package com.google.firebase;

public class FirebaseOptions {

    private final String apiKey;
    private final String applicationId;
    private final String gcmSenderId;

    private FirebaseOptions(String apiKey, String applicationId, String gcmSenderId) {
        this.apiKey = apiKey;
        this.applicationId = applicationId;
        this.gcmSenderId = gcmSenderId;
    }

    public static class Builder {
        private String apiKey;
        private String applicationId;
        private String gcmSenderId;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        /**
         * Builds even without an application id; Firebase's own options refuse one that is unset
         * or blank.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(apiKey, applicationId, gcmSenderId);
        }
    }
}
