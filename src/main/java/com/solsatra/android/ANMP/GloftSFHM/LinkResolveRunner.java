/*
 * Resolves key through SplashScreenActivity.findLinkValue and falls back to the key itself on
 * null. It then strips every "link:" and hands the result to owner.openLink.
 */
package com.solsatra.android.ANMP.GloftSFHM;

final class LinkResolveRunner implements Runnable {
    final WelcomeLinkHandler owner;
    final String key;

    LinkResolveRunner(WelcomeLinkHandler owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public final void run() {
        String value = SplashScreenActivity.findLinkValue(owner.activity, key);
        if (value == null) {
            value = key;
        }
        owner.openLink(value.replace("link:", ""));
    }
}
