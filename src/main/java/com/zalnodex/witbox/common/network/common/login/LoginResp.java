/*
 * Holds the login payload of token, customerServerNumber and picImage. It has getters and no
 * setters or constructor, so the values are set reflectively when the response is parsed.
 * Serializable lets it be passed whole between components.
 */
package com.zalnodex.witbox.common.network.common.login;

import java.io.Serializable;

/**
 * 登录接口返回
 */
public class LoginResp implements Serializable {

    private String token;
    private String customerServerNumber;
    private String picImage;

    public String getCustomerServerNumber() {
        return customerServerNumber;
    }

    public String getPicImage() {
        return picImage;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "LoginResp{" +
                "token='" + token + '\'' +
                ", customerServerNumber='" + customerServerNumber + '\'' +
                ", picImage='" + picImage + '\'' +
                '}';
    }
}
