/*
 * Two writable static floats shared app-wide: a height and a factor.
 */
package com.bralador.bodyweight;

public class Calculation {

    public static float height = 70;

    public static float ctoi = 0.393701F;
}
