/*
 * Holds one timeline entry for TLAdapter: the content and date texts and the status that chooses
 * the row's marker color; every field stays null until its setter runs.
 */
package com.talvaza.rmobile.calls.track.timeline;

public class TLItem {
    private String mId;
    private String mContent;
    private String mDate;
    private TLStatus mStatus;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public TLStatus getmStatus() {
        return mStatus;
    }

    public void setmStatus(TLStatus mStatus) {
        this.mStatus = mStatus;
    }
}
