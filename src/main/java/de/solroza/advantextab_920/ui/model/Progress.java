/*
 * Holds two progress counters, one for the current element and one overall, and turns each into a
 * whole-number percent. A stored maximum of 0 reads as 100, so an unset maximum makes the percent
 * equal the raw value.
 */
package de.solroza.advantextab_920.ui.model;

public class Progress {

    private String currentElementName;

    private long currentProgressValue;
    private long currentMaxValue;

    private long overallProgressValue;
    private long overallMaxValue;

    public String getCurrentElementName() {
        return currentElementName;
    }

    public void setCurrentElementName(String currentElementName) {
        this.currentElementName = currentElementName;
    }

    public long getCurrentProgressValue() {
        return currentProgressValue;
    }

    public void setCurrentProgressValue(long currentProgressValue) {
        this.currentProgressValue = currentProgressValue;
    }

    public long getCurrentMaxValue() {
        // A maximum of 0 means unset, and reading it gives 100 instead. This also keeps the
        // divisor in the percent methods from being 0.
        if (currentMaxValue != 0) {
            return currentMaxValue;
        } else {
            return 100;
        }
    }

    public void setCurrentMaxValue(long currentMaxValue) {
        this.currentMaxValue = currentMaxValue;
    }

    public long getOverallProgressValue() {
        return overallProgressValue;
    }

    public void setOverallProgressValue(long overallProgressValue) {
        this.overallProgressValue = overallProgressValue;
    }

    public long getOverallMaxValue() {
        if (overallMaxValue != 0) {
            return overallMaxValue;
        } else {
            return 100;
        }
    }

    public void setOverallMaxValue(long overallMaxValue) {
        this.overallMaxValue = overallMaxValue;
    }

    public void increaseOverallProgressValue() {
        // This compares against the raw field, not the getter, so an unset maximum of 0 blocks
        // every step from a progress of 0. A maximum of 10 stops the count at 9.
        if (overallProgressValue < overallMaxValue - 1) {
            overallProgressValue++;
        }
    }

    public int getCurrentProgressAsPercent() {
        try {
            // The maximum is first cut to one hundredth. For example, a value of 250 with a
            // maximum of 1000 gives 250 / 10 = 25. Any maximum from 1 to 99 gives a divisor of 0,
            // and the ArithmeticException that follows is caught and returns 0.
            return (int)(getCurrentProgressValue() / (getCurrentMaxValue()/100));
        } catch (Exception e) {
            return 0;
        }
    }

    public int getOverallProgressAsPercent() {
        try {
            // This works like the current percent, except that a divisor of 0 (a maximum from 1 to
            // 99) gives 100 instead of 0.
            return (int)(getOverallProgressValue() / (getOverallMaxValue()/100));
        } catch (Exception e) {
            return 100;
        }
    }
}
