/*
 * Holds one summary row of a part-time name, a total time, a per-time amount and a week amount,
 * and carries it between Android components as a Parcelable. The constructor sets all four values,
 * and the setters change them afterwards.
 */
package com.project.jjan.parttimecalc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WeekAmtData implements Parcelable {
    private String partTimeName;
    /**
     * Unlike the other numeric fields, this is a double, so the total time can hold fractions; the
     * Parcel stream writes and reads it as a double too.
     */
    private double totTime;
    private long timeAmt;
    private long weekAmt;

    public WeekAmtData(String partTimeName, double totTime, long timeAmt, long weekAmt) {
        this.partTimeName = partTimeName;
        this.totTime = totTime;
        this.timeAmt = timeAmt;
        this.weekAmt = weekAmt;
    }

    public String getPartTimeName() {
        return partTimeName;
    }

    public void setPartTimeName(String partTimeName) {
        this.partTimeName = partTimeName;
    }

    public double getTotTime() {
        return totTime;
    }

    public void setTotTime(double totTime) {
        this.totTime = totTime;
    }

    public long getTimeAmt() {
        return timeAmt;
    }

    public void setTimeAmt(long timeAmt) {
        this.timeAmt = timeAmt;
    }

    public long getWeekAmt() {
        return weekAmt;
    }

    public void setWeekAmt(long weekAmt) {
        this.weekAmt = weekAmt;
    }

    //**********************************************************************************************
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Swapping the
        // two longs would silently exchange timeAmt and weekAmt.
        dest.writeString(partTimeName);
        dest.writeDouble(totTime);
        dest.writeLong(timeAmt);
        dest.writeLong(weekAmt);
    }

    /**
     * Mirrors writeToParcel exactly: a string, then a double, then two longs.
     */
    protected WeekAmtData(Parcel in) {
        partTimeName = in.readString();
        totTime = in.readDouble();
        timeAmt = in.readLong();
        weekAmt = in.readLong();
    }

    /**
     * Parcelable needs a public static field named CREATOR, which the framework uses to build
     * single objects and arrays from a Parcel.
     */
    public static final Creator<WeekAmtData> CREATOR = new Creator<WeekAmtData>() {
        @Override
        public WeekAmtData createFromParcel(Parcel in) {
            return new WeekAmtData(in);
        }

        @Override
        public WeekAmtData[] newArray(int size) {
            return new WeekAmtData[size];
        }
    };
    //**********************************************************************************************
}
