package com.cs.statistic.beans;

/**
 * One upload option of an event. Option 0: upload at once (true) or with the next upload (false).
 */
public class OptionBean {

    /**
     * Index of the option that chooses between immediate upload and upload with the next batch.
     */
    public static final int OPTION_INDEX_IMMEDIATELY_CARE = 0;

    public int mOptionID;
    public boolean mValue;

    public OptionBean(int optionID, boolean value) {
        mOptionID = optionID;
        mValue = value;
    }
}
