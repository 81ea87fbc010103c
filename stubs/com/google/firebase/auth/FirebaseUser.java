// Stand-in for com.google.firebase.auth.FirebaseUser: a user made from an email address
// (stable uid from the email, display name = the part before '@', no photo).
package com.google.firebase.auth;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String email) {
        this.email = email;
        // Firebase assigns its own uid; here the email alone fixes it.
        this.uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        int at = email.indexOf('@');
        this.displayName = at < 0 ? email : email.substring(0, at);
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** Deletes the account: succeeds and signs out when this is the current user, else fails. */
    public Task<Void> delete() {
        if (FirebaseAuth.getInstance().signOutIfCurrent(this)) return Task.forResult(null);
        return Task.forException(new IllegalStateException("User " + email + " is not signed in"));
    }
}
