// Stand-in for Firebase Dynamic Links: link builder and its social preview parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** Preview texts only: they do not change the link. */
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            // Ignored here; the real builder adds them to the link as preview parameters.
            return this;
        }

        /** suffix: ShortDynamicLink.Suffix.SHORT (4-char code) or UNGUESSABLE (17-char code). */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            Uri deepLink = link;
            String prefix = domainUriPrefix;
            return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
                if (deepLink == null || prefix == null) {
                    throw new IllegalArgumentException("The link and the domain URI prefix must be set.");
                }
                Uri shortLink = links.shorten(prefix, deepLink, suffix);
                return () -> shortLink;
            });
        }
    }

    public static final class SocialMetaTagParameters {
        private SocialMetaTagParameters() {
        }

        public static final class Builder {
            /**
             * Values are dropped here; the real builder stores them.
             */
            public Builder setTitle(String title) {
                return this;
            }

            public Builder setDescription(String description) {
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters();
            }
        }
    }
}
