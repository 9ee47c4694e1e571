// Stand-in for the Facebook SDK's Sharer: the result type of a share screen.
package com.facebook.share;

public interface Sharer {

    /** A finished share. */
    class Result {
    }
}
