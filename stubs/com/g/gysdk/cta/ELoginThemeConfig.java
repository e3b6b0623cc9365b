// Stand-in for the carrier one-key sign-in SDK (not rebuilt): written for this project from its callers.
package com.g.gysdk.cta;

/**
 * Look of the sign-in page. The stand-in shows no page, so the builder takes no settings.
 */
public class ELoginThemeConfig {
    private ELoginThemeConfig() {
    }

    public static class Builder {
        public ELoginThemeConfig build() {
            return new ELoginThemeConfig();
        }
    }
}
