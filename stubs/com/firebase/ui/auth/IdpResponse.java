// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI): read from the result intent's extras.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    static final String EXTRA_ERROR = "com.firebase.ui.auth.ERROR_CODE";
    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** The response in a sign-in result, or null when there is none (e.g. back was pressed). */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_EMAIL) || data.hasExtra(EXTRA_ERROR))) return null;
        return new IdpResponse(data.hasExtra(EXTRA_ERROR) ? new FirebaseUiException(data.getIntExtra(EXTRA_ERROR, 0)) : null);
    }

    /** Null for a successful sign-in. */
    public FirebaseUiException getError() {
        return error;
    }
}
