/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk.framework, vendor SDK, no Maven artifact): hands out the
 * sign-in platforms. There is no sign-in service behind this stand-in and it knows no accounts:
 * showUser fails (onError) unless a test has registered an account for that platform with
 * registerTestAccount, in which case showUser answers onComplete with that account.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private ShareSDK() {
    }

    /** The platform named Wechat.NAME, QQ.NAME or SinaWeibo.NAME; null for any other name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * For tests: the account the platform's showUser signs in as. A null userId removes it, so
     * showUser fails again.
     */
    public static synchronized void registerTestAccount(String platformName, String userId, String userName) {
        if (userId == null) {
            ACCOUNTS.remove(platformName);
        } else {
            ACCOUNTS.put(platformName, new String[]{userId, userName});
        }
    }

    static synchronized String[] account(String platformName) {
        return ACCOUNTS.get(platformName);
    }
}
