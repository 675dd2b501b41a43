/*
 * Holds state that callers share through statics: the computed weight range and mean, two flags, a
 * selected height index, a round counter, four preference key strings and a lookup table with
 * three numbers per row. Apart from the four key strings, every field is writable, so a value
 * stays until some caller overwrites it.
 */
package com.bralador.bodyweight;

public class CalculationHelper {

    /**
     * Mutable statics shared across the app. Every writer sees the others' values. The weight range
     * and its mean are in pounds; averageWeightKg is the mean in kilograms.
     */
    public static float averageWeight, averageWeightKg, maxWeight, minWeight;

    public static boolean rdisp;
    public static int hSelect;
    /**
     * Starts at 1, not 0, before any writer changes it.
     */
    public static int currentRound = 1;
    public static boolean mot = true;

    public static final String HEIGHT = "HEIGHT";
    public static final String HEIGHTUNIT = "HEIGHTUNIT";
    public static final String HEIGHTREAL = "HEIGHTREAL";
    public static final String PREF_INPUTS = "INPUTS";

    /**
     * Has 53 rows whose first value runs from 27 to 79 in steps of one, so a row's index is its
     * first value minus 27. For example, first value 70 is at index 43, which holds {70, 115,
     * 210}. In every row the second value is below the third, and both rise or stay level from one
     * row to the next.
     */
    public static double[][] t_weight_arr = {

            {27, 10, 48},
            {28, 10, 50},
            {29, 15, 52},
            {30, 20, 55},
            {31, 20, 57},
            {32, 20, 60},
            {33, 20, 62},
            {34, 22, 65},
            {35, 25, 67},
            {36, 30, 70},
            {37, 30, 72},
            {38, 30, 75},
            {39, 30, 77},
            {40, 32, 80},
            {41, 35, 82},
            {42, 40, 85},
            {43, 40, 87},
            {44, 40, 90},
            {45, 45, 95},
            {46, 50, 100},
            {47, 50, 105},
            {48, 50, 110},
            {49, 55, 112},
            {50, 60, 115},
            {51, 60, 117},
            {52, 60, 120},
            {53, 65, 125},
            {54, 70, 130},
            {55, 70, 132},
            {56, 70, 135},
            {57, 75, 140},
            {58, 80, 145},
            {59, 80, 150},
            {60, 80, 155},
            {61, 85, 160},
            {62, 90, 165},
            {63, 95, 170},
            {64, 100, 175},
            {65, 100, 180},
            {66, 105, 185},
            {67, 107, 190},
            {68, 110, 195},
            {69, 112, 200},
            {70, 115, 210},
            {71, 120, 215},
            {72, 125, 220},
            {73, 127, 225},
            {74, 130, 230},
            {75, 135, 237},
            {76, 140, 245},
            {77, 142, 250},
            {78, 145, 255},
            {79, 147, 260},

    };

}
