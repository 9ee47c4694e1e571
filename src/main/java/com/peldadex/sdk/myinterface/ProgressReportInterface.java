package com.peldadex.sdk.myinterface;

import com.peldadex.sdk.bean.UserBean;

/**
 * Result of one pay-step report sent to the server.
 */
public interface ProgressReportInterface {
    void execute(UserBean userBean);

    void executeFailed(String message);
}
