// Stand-in for Firebase Authentication: a provider credential; equal keys mean the same account.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    /** Account identity within the provider; null for an unusable credential. */
    final String key;
    final String email;

    AuthCredential(String provider, String key, String email) {
        this.provider = provider;
        this.key = key == null ? null : provider + ":" + key;
        this.email = email;
    }

    public String getProvider() {
        return provider;
    }
}
