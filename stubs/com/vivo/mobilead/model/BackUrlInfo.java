/* Stand-in for the vivo ad SDK: where to go back to after an ad's landing page (no landing pages here). */
package com.vivo.mobilead.model;

public class BackUrlInfo {
    public BackUrlInfo(String backUrl, String btnName) {
    }
}
