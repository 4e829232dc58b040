/*
 * Stand-in for ShareSDK 3.x QQ platform (cn.sharesdk.tencent.qq, vendor SDK, no Maven artifact).
 * See cn.sharesdk.framework.Platform: no sign-in service behind it.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }

    /** QQ's user fields carry no id; the id is in getDb(). */
    @Override
    protected HashMap<String, Object> userInfo(String userId, String userName) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", userName);
        return res;
    }
}
