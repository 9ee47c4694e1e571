// Stand-in for Facebook Audience Network's RewardedVideoAd: only its type is used (a field that
// is never assigned).
package com.facebook.ads;

public class RewardedVideoAd {
}
