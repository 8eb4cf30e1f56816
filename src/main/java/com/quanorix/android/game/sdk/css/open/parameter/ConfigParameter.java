/*
 * Holds the host's settings in plain fields. The constructor fixes the app id, key, platform id
 * and UI flag, setUser fills the four player fields later, and the getters return each value as
 * stored.
 */
package com.quanorix.android.game.sdk.css.open.parameter;

/**
 * What the host passes to ModuleManager.setConfig. The access token and the player fields are optional.
 */
public class ConfigParameter {
    private boolean useJKCssUI;
    private String appId;
    private String appKey;
    private String platformId;
    private String accessToken;
    private String serverId;
    private String roleId;
    private String roleName;

    /**
     * No player fields are set here, so their getters return null until setUser runs.
     */
    public ConfigParameter(String appId, String appKey, String platformId, boolean useJKCssUI) {
        this.appId = appId;
        this.appKey = appKey;
        this.platformId = platformId;
        this.useJKCssUI = useJKCssUI;
    }

    /**
     * Replaces all four player fields together, so pass the current values to keep any of them.
     */
    public void setUser(String accessToken, String serverId, String roleId, String roleName) {
        this.accessToken = accessToken;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public boolean isUseJKCssUI() {
        return useJKCssUI;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    @Override
    public String toString() {
        // Reports the token only as hasToken, which is true for a non-null, non-empty token, and
        // leaves the appKey out entirely.
        return "ConfigParameter{useJKCssUI=" + useJKCssUI + ", appId='" + appId + "', platformId='" + platformId
                + "', hasToken=" + (accessToken != null && !accessToken.isEmpty()) + ", serverId='" + serverId
                + "', roleId='" + roleId + "', roleName='" + roleName + "'}";
    }
}
