// Stand-in for IronSource's Placement: the placement an ad was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "Placement{name=" + placementName + "}";
    }
}
