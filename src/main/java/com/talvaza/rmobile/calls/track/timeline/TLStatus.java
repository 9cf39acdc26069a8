/*
 * Timeline states; TLAdapter gives each its own marker color.
 */
package com.talvaza.rmobile.calls.track.timeline;

public enum TLStatus {
    INACTIVE, ACTIVE, COMPLETED
}
