package com.pelvatro.api.model;

import android.support.annotation.y;

import com.google.gson.annotations.SerializedName;

public class UserSession {

    /**
     * Integer rather than int, so a missing value stays null instead of 0.
     */
    @SerializedName("userLogged")
    @y
    public Integer loggedUserId;
    @SerializedName("userLoggedName")
    @y
    public String  loggedUserName;

}
