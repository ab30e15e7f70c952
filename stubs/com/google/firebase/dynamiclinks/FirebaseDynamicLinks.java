// Stand-in for Firebase Dynamic Links: builds short links and resolves them back to their deep link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Short links live only in this instance's in-memory map, so they resolve only through the same
 * instance and are lost with it, unlike the real service, which stores them on its servers.
 */
public class FirebaseDynamicLinks {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, Uri> links = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDynamicLinks.class);
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** Short link (or long link with a "link" parameter) -> its deep link; null data for any other link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Uri dynamicLink) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Uri deepLink;
            synchronized (this) {
                deepLink = links.get(dynamicLink.toString());
            }
            // A link that this instance did not shorten resolves only through its "link" query
            // parameter; nothing is looked up over the network.
            if (deepLink == null && dynamicLink.isHierarchical() && dynamicLink.getQueryParameter("link") != null) {
                deepLink = Uri.parse(dynamicLink.getQueryParameter("link"));
            }
            return deepLink == null ? null : new PendingDynamicLinkData(deepLink);
        });
    }

    synchronized Uri shorten(String domainUriPrefix, Uri deepLink, int suffix) {
        int length = suffix == ShortDynamicLink.Suffix.UNGUESSABLE ? 17 : 4;
        String shortLink;
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < length; i++) code.append(CHARS.charAt(random.nextInt(CHARS.length())));
            shortLink = domainUriPrefix + "/" + code;
        } while (links.containsKey(shortLink));
        links.put(shortLink, deepLink);
        return Uri.parse(shortLink);
    }
}
