/*
 * Builds the login form by adding each value to the inherited field map as its setter runs.
 * setUsername sends the value as phone, setPassword sends it as verificationCode, and setLoginWay
 * adds the fixed android value. loginWay is only sent if setLoginWay is called, and the fields
 * kept here serve toString alone.
 */
package com.zalnodex.witbox.common.network.common.login;

import library.network.model.HeaderReq;

/**
 * 登录接口请求
 */
public class LoginReq extends HeaderReq {

    private String username;    // 用户名（手机号）
    private String password;    // 密码
    private String loginWay = "android";  // 登录方式

    public void setLoginWay() {
        addToFiledMap("loginWay", loginWay);
    }

    public void setPassword(String password) {
        this.password = password;
        addToFiledMap("verificationCode", password);
    }

    public void setUsername(String username) {
        this.username = username;
        addToFiledMap("phone", username);
    }

    @Override
    public String toString() {
        return "LoginReq{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", loginWay='" + loginWay + '\'' +
                '}';
    }
}
