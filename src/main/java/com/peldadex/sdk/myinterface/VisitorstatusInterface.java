package com.peldadex.sdk.myinterface;

/**
 * The device's visitor status was read from the server.
 */
public interface VisitorstatusInterface {
    void Success();
}
