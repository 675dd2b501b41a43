/*
 * Walks through the weight estimate. ExampleSelectActivity turns a height from the picker into a
 * pound range held in static CalculationHelper fields. ExampleSecondActivity is a hold-to-measure
 * screen with sound, vibration and a sliding light. ExampleThirdActivity narrows the estimate by
 * halving on each of three answers, and ExampleFourthActivity shows the result. The screens share
 * state only through these statics and Container.supersound and soundmode_onoff, which the @Before
 * method resets. Time is driven by idling Robolectric's main looper, and touches are dispatched
 * directly to the hold button.
 */
package com.bralador.bodyweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bralador.bodyweight.Screens.press;
import static com.bralador.bodyweight.Screens.started;
import static com.bralador.bodyweight.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** The weight estimate: height, hold to measure, rounds, result. */
@RunWith(RobolectricTestRunner.class)
public class EstimateTest {

    @Before
    public void freshRounds() {
        // The shadow MediaPlayer accepts a data source only after media info is registered for it.
        // A 500 ms length is given here for the raw sound.
        Context context = RuntimeEnvironment.getApplication();
        // As a device has it: the looping sound's length, for the MediaPlayer that Supersound makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.supersoun),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // A null supersound makes the next screen create its own player. soundmode_onoff false
        // means sound on, av 0 means no ads, and round 1 shows as "1/3".
        Container.supersound = null;
        Container.soundmode_onoff = false;
        Container.av = 0;
        CalculationHelper.currentRound = 1;
    }

    /** As a user's turn of the picker does it: the new value, with the listener told. */
    private static void pick(Activity activity, int index) {
        // Calls NumberPicker's private setValueInternal with notify set to true, so the
        // value-change listener fires. The public setValue does not notify.
        ReflectionHelpers.callInstanceMethod(activity.findViewById(R.id.np), "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void heightGivesWeightRangeFromTable() {
        ExampleSelectActivity select = Robolectric.buildActivity(ExampleSelectActivity.class).setup().get();
        // Index 40 maps to the 115–210 lb row. The average is (115 + 210) / 2 = 162.5 lb. At about
        // 0.4536 kg per pound that is 73.709 kg, which the screen keeps as 73.71.
        pick(select, 40);
        press(select, R.string.next);

        assertEquals(115f, CalculationHelper.minWeight, 0);
        assertEquals(210f, CalculationHelper.maxWeight, 0);
        assertEquals(162.5f, CalculationHelper.averageWeight, 0);
        assertEquals(73.71f, CalculationHelper.averageWeightKg, 0);
        started(select, ExampleSecondActivity.class);
    }

    @Test
    public void centimetresAreInterpolatedBetweenRowsAndRemembered() {
        ExampleSelectActivity select = Robolectric.buildActivity(ExampleSelectActivity.class).setup().get();
        select.findViewById(R.id.radioCentimeters).performClick();
        NumberPicker picker = (NumberPicker) select.findViewById(R.id.np);
        // In centimetres the picker runs from index 0 to 120, which is 80 to 200 cm. The default
        // index 60 is 140 cm.
        assertEquals(200, picker.getMaxValue() + 80);
        assertEquals(60, picker.getValue());

        pick(select, 90);
        press(select, R.string.next);
        // 170 cm is 66.929 in: 0.92 of the 67 in row and 0.08 of the 66 in row.
        assertEquals(0.92 * 107 + 0.08 * 105, CalculationHelper.minWeight, 0.01);
        assertEquals(0.92 * 190 + 0.08 * 185, CalculationHelper.maxWeight, 0.01);

        // A new select screen restores both the unit and the picked index from the previous one.
        ExampleSelectActivity again = Robolectric.buildActivity(ExampleSelectActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radioCentimeters)).isChecked());
        assertEquals(90, ((NumberPicker) again.findViewById(R.id.np)).getValue());

        // 170 cm was kept as index 90; inches have only 49 entries.
        again.findViewById(R.id.radioInches).performClick();
        ExampleSelectActivity inches = Robolectric.buildActivity(ExampleSelectActivity.class).setup().get();
        assertEquals(24, ((NumberPicker) inches.findViewById(R.id.np)).getValue());
    }

    /**
     * Sends a single event with both downTime and eventTime set to now, at (100, 100) inside the
     * hold button.
     */
    private static void touch(Activity activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    /**
     * Advances the main looper's clock, which runs the animations and delayed posts due in that
     * time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean vibrating(Activity activity) {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void holdingTheButtonSlidesTheLightDownToTheQuestion() {
        // With round 1 the header reads "1/3". A press starts vibration and the looping sound, and
        // over a second the light becomes visible and moves below its start.
        ExampleSecondActivity second = Robolectric.buildActivity(ExampleSecondActivity.class).setup().get();
        View light = second.findViewById(R.id.imageView12);
        float start = light.getY();
        assertEquals("1/3", text(second, R.id.headerCounter));

        touch(second, MotionEvent.ACTION_DOWN);
        assertTrue(vibrating(second));
        idle(1000);
        assertEquals(View.VISIBLE, light.getVisibility());
        assertTrue(light.getY() > start);
        assertTrue(Container.supersound.sound.isPlaying());
        assertNull(shadowOf(second).getNextStartedActivity());

        // About ten more seconds of holding completes the measurement. It opens the question
        // screen and stops the sound.
        idle(10000);
        started(second, ExampleThirdActivity.class);
        assertFalse(Container.supersound.sound.isPlaying());
    }

    @Test
    public void lettingGoEarlyPutsTheLightBackAndMutingSilencesTheHold() {
        ExampleSecondActivity second = Robolectric.buildActivity(ExampleSecondActivity.class).setup().get();
        View light = second.findViewById(R.id.imageView12);
        float start = light.getY();
        // Releasing after one second brings the light back to its start position, hidden, stops
        // the sound, and starts no other screen.
        touch(second, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(second, MotionEvent.ACTION_UP);
        idle(5000);
        assertEquals(View.INVISIBLE, light.getVisibility());
        assertEquals(start, light.getY(), 0);
        assertFalse(Container.supersound.sound.isPlaying());
        assertNull(shadowOf(second).getNextStartedActivity());

        // Tapping the sound button sets soundmode_onoff and restarts the screen by finishing it
        // and starting it again. The rebuilt screen shows the muted icon.
        second.findViewById(R.id.soundOn).performClick();
        assertTrue(Container.soundmode_onoff);
        assertTrue(second.isFinishing());
        ExampleSecondActivity muted = Robolectric.buildActivity(ExampleSecondActivity.class, started(second, ExampleSecondActivity.class)).setup().get();
        assertEquals(R.drawable.button_sound_s, shadowOf(((ImageView) muted.findViewById(R.id.soundOn)).getDrawable()).getCreatedFromResId());
        // While muted, a hold neither vibrates nor plays, but still leads on to the question
        // screen.
        touch(muted, MotionEvent.ACTION_DOWN);
        assertFalse(vibrating(muted));
        idle(10000);
        assertFalse(Container.supersound.sound.isPlaying());
        started(muted, ExampleThirdActivity.class);
    }

    @Test
    public void backFromTheHoldResetsTheRoundsAndOpensTheMenu() {
        // Back from the hold screen resets round 2 to 1 and the average to 0, then opens the menu.
        CalculationHelper.currentRound = 2;
        CalculationHelper.averageWeight = 150;
        ExampleSecondActivity second = Robolectric.buildActivity(ExampleSecondActivity.class).setup().get();
        second.onBackPressed();
        assertEquals(1, CalculationHelper.currentRound);
        assertEquals(0f, CalculationHelper.averageWeight, 0);
        started(second, FrameworkMenuActivity.class);
    }

    @Test
    public void threeAnswersHalveTheRangeThenOpenTheResult() {
        // Starts from the 115–210 lb range the select screen gives for index 40.
        CalculationHelper.minWeight = 115;
        CalculationHelper.maxWeight = 210;
        CalculationHelper.averageWeight = 162.5f;
        CalculationHelper.averageWeightKg = 73.71f;
        ActivityController<ExampleThirdActivity> controller = Robolectric.buildActivity(ExampleThirdActivity.class).setup();
        ExampleThirdActivity third = controller.get();
        assertEquals("1/3", text(third, R.id.headerCounter));
        assertEquals("73.71", text(third, R.id.estimation));
        assertEquals("162.5", text(third, R.id.estimation2));

        // "Less" moves the average halfway down toward min: (115 + 162.5) / 2 = 138.75. 138.75 lb
        // is about 62.94 kg.
        press(third, R.string.less);
        assertEquals(138.75f, CalculationHelper.averageWeight, 0);
        started(third, ExampleSecondActivity.class);
        // The header and the kg figure are refreshed on resume, after the round has advanced.
        controller.pause().resume();
        assertEquals("2/3", text(third, R.id.headerCounter));
        assertEquals("62.94", text(third, R.id.estimation));

        // "Greater" moves halfway up from the last guess, (138.75 + 162.5) / 2 = 150.625. The last
        // "less" gives (138.75 + 150.625) / 2 = 144.6875.
        press(third, R.string.greater);
        assertEquals(150.625f, CalculationHelper.averageWeight, 0);
        started(third, ExampleSecondActivity.class);

        press(third, R.string.less);
        assertEquals(144.6875f, CalculationHelper.averageWeight, 0);
        // The third answer opens the result screen instead of the hold screen.
        Intent result = started(third, ExampleFourthActivity.class);
        controller.pause().resume();
        assertEquals("3/3", text(third, R.id.headerCounter));

        ExampleFourthActivity fourth = Robolectric.buildActivity(ExampleFourthActivity.class, result).setup().get();
        int kg = Integer.parseInt(text(fourth, R.id.textView));
        int lb = Integer.parseInt(text(fourth, R.id.textView1));
        // The shown whole numbers fall within 1% below the truncated figures. For pounds that is
        // 143 or 144.
        assertTrue(kg >= (int) (CalculationHelper.averageWeightKg * 0.99f) && kg <= (int) CalculationHelper.averageWeightKg);
        assertTrue(lb >= (int) (144.6875f * 0.99f) && lb <= 144);
        assertEquals("fonts/damto.otf", shadowOf(((TextView) fourth.findViewById(R.id.textView)).getTypeface()).getFontDescription().getFamilyName());

        // Going back to the menu from the result resets the round to 1.
        press(fourth, R.string.menu);
        assertEquals(1, CalculationHelper.currentRound);
        started(fourth, FrameworkMenuActivity.class);
    }
}
