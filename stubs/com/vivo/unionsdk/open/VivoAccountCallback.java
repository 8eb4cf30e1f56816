/* Stand-in for the vivo union (account) SDK: the account callback that VivoUnionSDK answers. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String openId, String authToken);

    void onVivoAccountLogout(int logoutCode);

    void onVivoAccountLoginCancel();
}
