package com.peldadex.sdk.myinterface;

import com.peldadex.sdk.bean.XfunUser;

import java.util.List;

/**
 * A saved account was removed from the account drop-down at listposition of listdata.
 */
public interface RemoveUserinfoListner {
    void removeuserinfosuccess(int listposition, List<XfunUser> listdata);
}
