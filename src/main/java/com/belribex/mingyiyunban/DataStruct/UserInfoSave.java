/*
 * Carries the account that is written to userInfo.txt as JSON and read back from it: identity and
 * contact fields, xyjNumber and xyjUser, the password and two 0/1 flags. Only the fields that are
 * read back have getters, namely userPwd, mobilenum, isInfo and isLogin; the rest have setters
 * only.
 */
package com.belribex.mingyiyunban.DataStruct;

/** What userInfo.txt holds: the account on this phone and whether it logs in by itself. */
public class UserInfoSave {

    public int userId;
    public int userSex;
    public String userEmail;
    public String userPwd;
    public String userName;
    public String mobilenum;
    public String xyjNumber;
    public String xyjUser;
    /**
     * Holds 0 after registration and 1 once the profile screen is completed, as the account tests
     * check in userInfo.txt; with 1 a login skips the profile screen.
     */
    public int isInfo;
    /**
     * With 1 the login screen logs in by itself on start; logging out writes 0 but keeps phone and
     * password, which the login screen then fills back in.
     */
    public int isLogin;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public void setXyjNumber(String xyjNumber) {
        this.xyjNumber = xyjNumber;
    }

    public void setXyjUser(String xyjUser) {
        this.xyjUser = xyjUser;
    }

    public int getIsInfo() {
        return isInfo;
    }

    public void setIsInfo(int isInfo) {
        this.isInfo = isInfo;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
}
