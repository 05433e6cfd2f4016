/*
 * Countdown timer that counts calls to tick against a limit in whole seconds. It can repeat, and
 * it can be written to and restored from a Parcel.
 */
package com.draratro.easyconnect;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerCall implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TimerCallCreator();
    
    private int owner = 0;
    private int elapsed = 0;
    private int limit = 0;
    private boolean repeat = false;

    public TimerCall(int owner, int msec, boolean repeat) {
        this.owner = owner;
        this.elapsed = 0;
        // Integer division drops partial seconds: 2500 ms gives a limit of 2, and anything under
        // 1000 ms gives 0, which expires on the first tick.
        this.limit = msec / 1000;
        this.repeat = repeat;
    }
    
    TimerCall(Parcel in){
        int[] ic = new int[3];
        // The fields are read back in the order writeToParcel writes them: an int array of owner,
        // elapsed and limit, then a one-item boolean array for repeat.
        in.readIntArray(ic);
        this.owner = ic[0];
        this.elapsed = ic[1];
        this.limit = ic[2];
        
        boolean[] bc = new boolean[1];
        in.readBooleanArray(bc);
        this.repeat = bc[0];
    }

    public boolean tick() {
        boolean ret = false;
        elapsed++;
        // Example with a limit of 2: the second tick calls onExpired and returns true. A repeating
        // timer then resets to 0 and expires again two ticks later. A one-shot timer keeps
        // returning true on every later tick.
        if (elapsed >= limit) {
            onExpired();
            if (repeat)
                elapsed = 0;
            ret = true;
        }
        return ret;
    }

    public int getOwner() {
        return owner;
    }

    /**
     * Hook for subclasses, run on each expiry before the count is reset. The base version does
     * nothing.
     */
    public void onExpired() {
    }

    /**
     * Only one-shot timers ever report as expired. A repeating timer always returns false here.
     */
    public boolean isExpired() {
        return (repeat == false && elapsed >= limit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(new int[]{owner,elapsed,limit});
        dest.writeBooleanArray(new boolean[]{repeat});
    }
}
