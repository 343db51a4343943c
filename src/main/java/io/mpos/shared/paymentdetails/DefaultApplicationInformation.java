/*
 * Holds one selectable card application as an index, a display name and an identifier. Values come
 * either from the three-argument constructor or from the setters after the no-argument one, and
 * fields stay null or 0 until set.
 */
package io.mpos.shared.paymentdetails;

import io.mpos.paymentdetails.ApplicationInformation;

public class DefaultApplicationInformation implements ApplicationInformation {
    int mIndex;
    String mApplicationName;
    String mApplicationIdentifier;

    public DefaultApplicationInformation() {}

    public DefaultApplicationInformation(int index, String applicationName, String applicationIdentifier) {
        mIndex = index;
        mApplicationName = applicationName;
        mApplicationIdentifier = applicationIdentifier;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    @Override
    public String getApplicationName() {
        return mApplicationName;
    }

    public void setApplicationName(String mApplicationName) {
        this.mApplicationName = mApplicationName;
    }

    public String getApplicationIdentifier() {
        return mApplicationIdentifier;
    }

    public void setApplicationIdentifier(String mApplicationIdentifier) {
        this.mApplicationIdentifier = mApplicationIdentifier;
    }

    /**
     * Returns only the name, so entries that differ just in index or identifier print alike;
     * returns null when no name was set.
     */
    @Override
    public String toString() {
        return mApplicationName;
    }
}
