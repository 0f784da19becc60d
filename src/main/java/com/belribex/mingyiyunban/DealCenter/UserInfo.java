/*
 * Keeps one instance, created eagerly, which getInstance always returns because the constructor is
 * private. Values one screen sets are what any other screen reads, and they last as long as the
 * process.
 */
package com.belribex.mingyiyunban.DealCenter;

/** The logged-in user, shared by every screen of the process. */
public class UserInfo {

    /**
     * Built when the class loads, so getInstance never returns null and needs no check when it is
     * called.
     */
    private static final UserInfo instance = new UserInfo();

    public int userId;
    public String userName;
    public int userSex;
    public String mobilenum;
    public String userEmail;
    /**
     * xyjNumber and xyjUser end up holding what the registration form entered; the account tests
     * read them back here.
     */
    public String xyjUser;
    public String xyjNumber;
    public int isLogin;
    public int isReport;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getXyjUser() {
        return xyjUser;
    }

    public void setXyjUser(String xyjUser) {
        this.xyjUser = xyjUser;
    }

    public String getXyjNumber() {
        return xyjNumber;
    }

    public void setXyjNumber(String xyjNumber) {
        this.xyjNumber = xyjNumber;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }
}
