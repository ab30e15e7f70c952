// Stand-in for Firebase Authentication: email-link credentials (any non-empty link is accepted).
package com.google.firebase.auth;

import java.util.Locale;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredentialWithLink(String email, String emailLink) {
        String key = emailLink == null || emailLink.isEmpty() ? null : email.toLowerCase(Locale.ROOT);
        return new AuthCredential(PROVIDER_ID, key, email);
    }
}
