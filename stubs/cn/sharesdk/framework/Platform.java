/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk.framework, vendor SDK, no Maven artifact): a sign-in
 * platform. showUser calls the listener at once, on the calling thread: onComplete with the
 * platform's user fields when a test registered an account (ShareSDK.registerTestAccount), which
 * also makes the platform authorised and fills getDb(); otherwise onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authValid;

    protected Platform() {
    }

    public abstract String getName();

    /** The user fields the provider returns for a signed-in user. */
    protected abstract HashMap<String, Object> userInfo(String userId, String userName);

    public boolean isAuthValid() {
        return authValid;
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.set(null, null);
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Kept only: there is no platform app to sign in through. */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in and reads the user; account is ignored (the registered account is used). */
    public void showUser(String account) {
        String[] registered = ShareSDK.account(getName());
        if (registered == null) {
            authValid = false;
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(
                        "No sign-in service for " + getName() + " in this build (ShareSDK stand-in)"));
            }
            return;
        }
        authValid = true;
        db.set(registered[0], registered[1]);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, userInfo(registered[0], registered[1]));
        }
    }
}
