// Stand-in for the Umeng social SDK's share platforms.
package com.umeng.socialize.bean;

/**
 * Only some of the SDK's platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    TENCENT
}
