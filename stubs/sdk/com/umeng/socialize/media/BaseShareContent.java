// Stand-in for the Umeng social SDK's share content base: it keeps what it is given.
package com.umeng.socialize.media;

public class BaseShareContent {

    public String shareContent;
    public String title;
    public String targetUrl;
    public UMImage image;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
