/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk.framework, vendor SDK, no Maven artifact): told how a
 * platform action (such as Platform.ACTION_USER_INFOR) ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
