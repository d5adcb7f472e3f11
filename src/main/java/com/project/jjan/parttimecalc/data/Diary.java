/*
 * A mutable record of one entry (an index, a date string, a part-time name, hour and minute
 * counts, an amount and a type code) that Android can pass between components as a Parcel. The
 * no-argument constructor fills in defaults. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and CREATOR lets the framework rebuild instances from that stream.
 */
package com.project.jjan.parttimecalc.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Diary implements Parcelable {

    //region Variable
    private long diaryIdx;
    private String date;
    private String partTimeName;
    private long timeHour;
    private long timeAmt;
    private String type;
    private long timeMinute;
    //endregion

    public Diary() {
        // Every String field starts non-null, so callers can read them without null checks until a
        // setter stores null. The index starts at -1 and the type at "P".
        diaryIdx = -1;
        date = "";
        partTimeName = "";
        timeHour = 0;
        timeAmt = 0;
        type = "P";
        timeMinute = 0;
    }

    public long getDiaryIdx() {
        return diaryIdx;
    }

    public void setDiaryIdx(long diaryIdx) {
        this.diaryIdx = diaryIdx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPartTimeName() {
        return partTimeName;
    }

    public void setPartTimeName(String partTimeName) {
        this.partTimeName = partTimeName;
    }

    public long getTimeHour() {
        return timeHour;
    }

    public void setTimeHour(long timeHour) {
        this.timeHour = timeHour;
    }

    public long getTimeAmt() {
        return timeAmt;
    }

    public void setTimeAmt(long timeAmt) {
        this.timeAmt = timeAmt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeMinute() {
        return timeMinute;
    }

    public void setTimeMinute(long timeMinute) {
        this.timeMinute = timeMinute;
    }

    //**********************************************************************************************
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        // Fields are written in a fixed order, mixing longs and strings. The Parcel constructor
        // must read them back in exactly this order and with the same types, or values land in the
        // wrong fields.
        dest.writeLong(diaryIdx);
        dest.writeString(date);
        dest.writeString(partTimeName);
        dest.writeLong(timeHour);
        dest.writeLong(timeAmt);
        dest.writeString(type);
        dest.writeLong(timeMinute);
    }

    protected Diary( Parcel in) {
        // Reads mirror writeToParcel field for field. A new field must be added at the same
        // position in both methods.
        diaryIdx = in.readLong();
        date = in.readString();
        partTimeName = in.readString();
        timeHour = in.readLong();
        timeAmt = in.readLong();
        type = in.readString();
        timeMinute = in.readLong();
    }

    /**
     * The framework looks up this field by the name CREATOR to rebuild single Diary objects and
     * arrays of them from a Parcel.
     */
    public static final Creator<Diary> CREATOR = new Creator<Diary>() {
        @Override
        public Diary createFromParcel( Parcel in) {
            return new Diary(in);
        }

        @Override
        public Diary[] newArray(int size) {
            return new Diary[size];
        }
    };
    //**********************************************************************************************

}
