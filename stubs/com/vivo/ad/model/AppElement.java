/* Stand-in for the vivo ad SDK: the advertised app's details shown with a download ad. */
package com.vivo.ad.model;

public class AppElement {
    private final String versionName;
    private final String developer;
    private final String privacyPolicyUrl;

    public AppElement(String versionName, String developer, String privacyPolicyUrl) {
        this.versionName = versionName;
        this.developer = developer;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
