// Stand-in for com.google.firebase.auth.FirebaseAuth: a sign-in service in one process. No user is
// signed in until signIn (called by the stand-in sign-in screen) signs one in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser user;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return user;
    }

    public synchronized void signOut() {
        user = null;
    }

    /** Signs in the user with this email (the stand-in sign-in screen's hook). */
    public synchronized FirebaseUser signIn(String email) {
        return user = new FirebaseUser(email);
    }

    /** Succeeds only for the signed-in user's email. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        // Firebase sends the reset mail to any registered account's email, signed in or not.
        if (user != null && user.getEmail().equals(email)) return Task.forResult(null);
        return Task.forException(new IllegalArgumentException("No signed-in user with email " + email));
    }

    /** Signs out when u is the current user; tells whether it was. */
    synchronized boolean signOutIfCurrent(FirebaseUser u) {
        if (user == null || !user.getUid().equals(u.getUid())) return false;
        user = null;
        return true;
    }
}
