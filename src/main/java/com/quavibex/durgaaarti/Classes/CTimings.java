/*
 * Maps a playback position to a slide index, using ascending slide boundary times held in seconds.
 */
package com.quavibex.durgaaarti.Classes;

public class CTimings
{
    CTimings()
    {

    }
    int _time;
    public CTimings(int val)
    {
        _time = val;
    }

    /**
     * Converts val from ms to whole seconds and returns the first index whose _time exceeds it.
     * For example, with timings {10, 25, 40} and val 12000, this gives 12 s and index 1. Any
     * exception, such as a null array, also yields 0.
     */
    public static int GiveMe_SlideNumber(CTimings[] Timing,int val)
    {
        try {
            int Position = 0;
            int ConvertedTime = val / 1000;
            for (Position = 0; Position < Timing.length; Position++) {
                if (ConvertedTime < Timing[Position]._time) {
                    return Position;
                }
            }
            // past the last timing falls back to the first slide
            return 0;
        } catch (Exception Ex){
            return 0;
        }
    }
}
