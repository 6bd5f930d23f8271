package com.briverix.flashlight.lover.utils;

public class MathUtils {

    /**
     * The radius of the cardioid r = 1 - sin θ (a heart shape) at a random angle: 0..2.
     */
    public static double loveDouble() {
        return 1 - Math.sin(Math.random() * 2 * Math.PI);
    }
}
