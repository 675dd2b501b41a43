/*
 * Lets the user pick a height in centimeters or inches on a NumberPicker and turns it into a
 * weight range. setValues rebuilds the picker's list for the unit stored under HEIGHTUNIT in the
 * INPUTS preferences. It restores the saved index unless the unit was just changed, and the radio
 * listener switches the unit and calls setValues again. nextPage saves the choice, converts
 * centimeters to inches and interpolates minimum and maximum weights from
 * CalculationHelper.t_weight_arr. It then derives the average and its kilogram value and opens
 * ExampleSecondActivity.
 */
package com.bralador.bodyweight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ExampleSelectActivity extends AppCompatActivity {

    NumberPicker np;
    SharedPreferences sharedPreferences;
    private RadioGroup radioUnit;
    /**
     * Labels shown by the picker; the picker's value is an index into this array.
     */
    String[] valueSet;
    /**
     * Index of the chosen entry, which nextPage saves as HEIGHT; it is -1 until setValues runs.
     */
    int valIndex=-1;
    /**
     * Set by the unit listener so the next setValues ignores any stored index and starts at the
     * middle; setValues clears it again.
     */
    boolean switched=false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_example_select);

        sharedPreferences = getSharedPreferences("INPUTS", MODE_PRIVATE);
        np = (NumberPicker) findViewById(R.id.np);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int valOld, int valNew) {
                valIndex=valNew;
                Calculation.height = Float.parseFloat(valueSet[valNew]);
            }
        });
        setValues();

        // The radio state is set before the listener is attached below, so this does not remove
        // the stored height.
        if(sharedPreferences.getInt("HEIGHTUNIT", 0)==1) {
            ((RadioButton) findViewById(R.id.radioCentimeters)).setChecked(true);
        }
        else{
            ((RadioButton) findViewById(R.id.radioInches)).setChecked(true);
        }

        radioUnit = (RadioGroup) findViewById(R.id.radioUnit);
        radioUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton)group.findViewById(checkedId);
                if (rb.isChecked()) {
                    // The unit is chosen by comparing the button's text with the centimeters
                    // string; any other checked button means inches, with hSelect 1 instead of 0.
                    if(rb.getText().equals(getResources().getString(R.string.centimeters))) {
                        sharedPreferences.edit().putInt("HEIGHTUNIT", 1).remove("HEIGHT").commit();
                        CalculationHelper.hSelect = 0;
                        switched = true;
                    }
                    else{
                        sharedPreferences.edit().putInt("HEIGHTUNIT", 0).remove("HEIGHT").commit();
                        CalculationHelper.hSelect = 1;
                        switched = true;
                    }
                    setValues();
                }
            }
        });
    }

    public void setValues(){
        if(sharedPreferences.getInt("HEIGHTUNIT", 0)==1){
            // Centimeters 80 to 200, 121 entries; without a usable stored index, the middle index
            // 60 shows 140.
            valueSet = new String[121];
            for(int i=0;i<valueSet.length;i++){
                valueSet[i] = String.valueOf(80+i);
            }
            // Displayed values are cleared before the range changes, so the old array, which may
            // be shorter than the new range, is never paired with it.
            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length-1);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int storedIndex = sharedPreferences.getInt("HEIGHT", -1);
            // A stored index is used as it is; a change of unit removes it, so it is always one of
            // this unit's list.
            if (storedIndex != -1 && !switched) {
                valIndex = storedIndex;
                np.setValue(storedIndex);
                Calculation.height = Float.parseFloat(valueSet[storedIndex]);
            } else {
                valIndex=valueSet.length/2;
                np.setValue(valueSet.length/2);
                Calculation.height = Float.parseFloat(valueSet[valueSet.length/2]);
            }
        }
        else{
            // Inches 30 to 78, 49 entries; the middle index 24 shows 54.
            valueSet = new String[49];
            for(int i=0;i<valueSet.length;i++){
                valueSet[i] = String.valueOf(30+i);
            }
            np.setDisplayedValues(null);
            np.setMinValue(0);
            np.setMaxValue(valueSet.length-1);
            np.setWrapSelectorWheel(false);
            np.setDisplayedValues(valueSet);
            np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int storedIndex = sharedPreferences.getInt("HEIGHT", -1);
            if (storedIndex != -1 && !switched) {
                valIndex = storedIndex;
                np.setValue(storedIndex);
                Calculation.height = Float.parseFloat(valueSet[storedIndex]);
            } else {
                valIndex=valueSet.length/2;
                np.setValue(valueSet.length/2);
                Calculation.height = Float.parseFloat(valueSet[valueSet.length/2]);
            }
        }
        switched=false;
    }

    public void nextPage(View v){
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // HEIGHTREAL keeps the number as shown in the chosen unit, before any conversion.
        sharedPreferencesEditor.putFloat("HEIGHTREAL", Calculation.height).commit();
        float myHeight = Calculation.height;
        if(sharedPreferences.getInt("HEIGHTUNIT", 0)==1){
            myHeight*=Calculation.ctoi;
        }
        Calculation.height = myHeight;
        sharedPreferencesEditor.putInt("HEIGHT", valIndex).commit();

        // Interpolate the weight range between the two nearest table rows
        for(int i=0;i<CalculationHelper.t_weight_arr.length;i++){
            // Takes the first row whose height is at or above myHeight; if no row is, min and max
            // keep their earlier values.
            if(CalculationHelper.t_weight_arr[i][0]>=myHeight){
                if(CalculationHelper.t_weight_arr[i][0] == myHeight){
                    CalculationHelper.minWeight = (float) CalculationHelper.t_weight_arr[i][1];
                    CalculationHelper.maxWeight = (float) CalculationHelper.t_weight_arr[i][2];
                }
                else{
                    // The weight for row i is the fractional part of myHeight cut to two places.
                    // E.g. 62.37 gives 0.37, so the result is 37% of row i and 63% of row i - 1.
                    float fraction = ((int) (myHeight * 100)) % 100 / 100f;
                    CalculationHelper.minWeight = (float) (fraction * CalculationHelper.t_weight_arr[i][1] + (1 - fraction) * CalculationHelper.t_weight_arr[i - 1][1]);
                    CalculationHelper.maxWeight = (float) (fraction * CalculationHelper.t_weight_arr[i][2] + (1 - fraction) * CalculationHelper.t_weight_arr[i - 1][2]);
                }
                break;
            }
        }
        // Midpoint of the range, e.g. 120 and 160 give 140.
        CalculationHelper.averageWeight = (CalculationHelper.maxWeight+CalculationHelper.minWeight)/2f;

        // averageWeightKg converts pounds to kilograms with 0.453592 and rounds to two places, e.g.
        // 150 gives 68.04.
        CalculationHelper.averageWeightKg = Math.round(CalculationHelper.averageWeight*0.453592f*100)/100f;

        Intent intent = new Intent(this, ExampleSecondActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
