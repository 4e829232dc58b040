/*
 * Stand-in for ShareSDK 3.x (cn.sharesdk.framework, vendor SDK, no Maven artifact): the account a
 * platform is signed in as; empty before a successful showUser.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void set(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
