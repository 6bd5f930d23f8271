/*
 * Profile of the signed-in user, persisted through LitePal's DataSupport so it can be saved and
 * queried as a table row. No field has a setter: values arrive through deserialisation and LitePal
 * loading, and callers only read them through the getters.
 */
package com.briverix.flashlight.bean;

import org.litepal.crud.DataSupport;

/**
 * The signed-in user, stored as the only row of its table and filled from the server's JSON.
 */
public class User extends DataSupport {
    private String uid;
    private String nickname;
    private String headimgurl;
    private String city;
    private String country;
    private String province;
    private String geqian;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getGeqian() {
        return geqian;
    }

    public String getMobile() {
        return mobile;
    }
}
