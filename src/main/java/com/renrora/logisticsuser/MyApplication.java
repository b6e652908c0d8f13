package com.renrora.logisticsuser;

import android.app.Application;

import com.renrora.logisticsuser.bean.UserDetailBean;
import com.renrora.logisticsuser.core.managers.SharedPreferencesTools;

/**
 * Holds the login token and the user of the running app. Both are restored at start from the
 * preferences "user_token" and "user_data" that login and logout write.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    private String userToken = "";
    private UserDetailBean userDetailBean = new UserDetailBean();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesTools preferences = SharedPreferencesTools.Companion.getInstance(this);
        userToken = preferences.getStringValue("user_token", "");
        userDetailBean = preferences.getObject("user_data", "{}", UserDetailBean.class);
    }

    public boolean isLogin() {
        return !userToken.isEmpty();
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public UserDetailBean getUserDetailBean() {
        return userDetailBean;
    }

    public void setUserDetailBean(UserDetailBean userDetailBean) {
        this.userDetailBean = userDetailBean;
    }
}
