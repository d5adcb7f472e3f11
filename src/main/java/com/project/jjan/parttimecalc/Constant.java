package com.project.jjan.parttimecalc;

public class Constant {
    public static final String TAG = "JJAN_DEBUG";
    /**
     * Request codes must differ so returned results can be told apart.
     */
    public static final int REQUEST_ACTIVITY_DAYVIEW = 0x01;
    public static final int REQUEST_ACTIVITY_INPUT = 0x02;
}
