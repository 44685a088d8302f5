/*
 * Pairs BaseJson's content with a single UserInfo in data, which stays null until setData is
 * called.
 */
package com.melrotra.meiyi.entity.user;

import com.melrovel.library.entity.BaseJson;

public class UserInfoJson extends BaseJson {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
