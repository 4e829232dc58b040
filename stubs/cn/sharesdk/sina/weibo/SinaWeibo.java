/*
 * Stand-in for ShareSDK 3.x Sina Weibo platform (cn.sharesdk.sina.weibo, vendor SDK, no Maven
 * artifact). See cn.sharesdk.framework.Platform: no sign-in service behind it.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", userId);
        res.put("name", userName);
        res.put("screen_name", userName);
        return res;
    }
}
