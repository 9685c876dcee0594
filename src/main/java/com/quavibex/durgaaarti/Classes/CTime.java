/*
 * Splits a millisecond duration into minutes and seconds, or into hours, minutes and seconds,
 * using whole-second integer arithmetic.
 */
package com.quavibex.durgaaarti.Classes;

public class CTime
{
    public int _hrs;
    public int _mins;
    public int _secs;

    public CTime(int hrs,int mins,int secs)
    {
        _hrs = hrs;_mins = mins; _secs = secs;
    }
    public static String GiveMe_MM_SS(float Milliseconds)
    {
        // The float is cast to int before the division, dropping fractions. For example, 125500 ms
        // gives 125 s, that is 2 min 5 s, formatted "02:05". Minutes are not wrapped at 60.
        int secs = (int)Milliseconds/1000;
        int mins = secs / 60;
        secs = secs % 60;
        return  String.format("%02d",mins) + ":"
                + String.format("%02d",secs);
    }

    public static CTime GiveMe_Hrs_Mins_Secs(float MilliSeconds)
    {
        int secs = (int)MilliSeconds/1000;
        int mins = secs / 60;
        secs = secs % 60;


        // For example, 3725000 ms gives 3725 s, then 62 min 5 s, then 1 hr 2 min 5 s.
        int hrs = mins / 60;
        mins = mins % 60;
        return new CTime(hrs,mins,secs) ;
    }
}
