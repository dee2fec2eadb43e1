// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (not served by Maven Central).
// The stand-in fetches from no server, so there is no fetch for the interval to pace.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // The interval is neither kept nor checked in this stub, unlike Firebase, which throws
            // IllegalArgumentException for a negative one.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
