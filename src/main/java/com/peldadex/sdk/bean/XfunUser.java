package com.peldadex.sdk.bean;

/**
 * @desc A saved account of the account login: name and password, kept newest first by
 * PeldadexUserDataUtlis.
 */
public class XfunUser {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // the password is left out so it does not end up in the log
        return "XfunUser{" +
                "name='" + name + '\'' +
                '}';
    }
}
