/*
 * Gson model of the logged-in user; a boxed Integer lets a missing id stay null rather than 0.
 */
package com.pelvatro.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class UserSession {

    @SerializedName("userLogged")
    @Nullable
    public Integer loggedUserId;
    @SerializedName("userLoggedName")
    @Nullable
    public String  loggedUserName;

}
