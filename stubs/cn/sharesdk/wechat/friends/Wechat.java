/*
 * Stand-in for ShareSDK 3.x Wechat platform (cn.sharesdk.wechat.friends, vendor SDK, no Maven
 * artifact). See cn.sharesdk.framework.Platform: no sign-in service behind it.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", userId);
        res.put("nickname", userName);
        return res;
    }
}
