/*
 * Rebuilds TimerCall objects from a Parcel. The untyped createFromParcel and newArray forward to
 * typed helpers, so callers receive TimerCall instances and TimerCall[] arrays.
 */
package com.draratro.easyconnect;

import android.os.Parcel;
import android.os.Parcelable;

class TimerCallCreator implements Parcelable.Creator {

	public TimerCall[] newTimerCallArray(int size) {
		return new TimerCall[size];
	}

	public TimerCall newTimerCall(Parcel in) {
		return new TimerCall(in);
	}

	@Override
	public Object createFromParcel(Parcel in) {
		return newTimerCall(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newTimerCallArray(size);
	}

}
