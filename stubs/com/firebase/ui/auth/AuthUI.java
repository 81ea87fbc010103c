// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI): the sign-in intent opens the stand-in
// screen SignInActivity (action com.firebase.ui.auth.SIGN_IN). Providers and Smart Lock are ignored.
package com.firebase.ui.auth;

import android.content.Intent;
import java.util.List;

public class AuthUI {
    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.LOGO";
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {}

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private int logo;

        SignInIntentBuilder() {}

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public Intent build() {
            // An implicit intent by action, so only a matching manifest entry can open it;
            // FirebaseUI's builder names its own activity directly.
            Intent intent = new Intent(ACTION_SIGN_IN);
            if (logo != 0) intent.putExtra(EXTRA_LOGO, logo);
            return intent;
        }
    }

    public static class IdpConfig {
        IdpConfig() {}

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
