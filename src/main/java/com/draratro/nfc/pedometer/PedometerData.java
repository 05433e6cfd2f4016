/*
 * Holds one pedometer day as NfcTypeTwo decodes it: steps and distance come from four bytes,
 * walking time and calories from two, and the date has no time of day.
 */
package com.draratro.nfc.pedometer;

import java.util.Calendar;

/**
 * One day of a pedometer: the day and its steps, walking time, distance and calories, as the
 * device counts them.
 */
public class PedometerData {
    private final Calendar date;
    private final int steps;
    private final int walkingTime;
    private final int distance;
    private final int calories;

    public PedometerData(Calendar date, int steps, int walkingTime, int distance, int calories) {
        this.date = date;
        this.steps = steps;
        this.walkingTime = walkingTime;
        this.distance = distance;
        this.calories = calories;
    }

    /**
     * Returned as stored, so a change made by the caller changes this day.
     */
    public Calendar getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }

    public int getWalkingTime() {
        return walkingTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
