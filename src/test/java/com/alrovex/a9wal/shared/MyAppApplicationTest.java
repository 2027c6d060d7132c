/*
 * Checks, without the Android runtime, that getSliderImagesId returns the same array on every call
 * and that the array holds exactly the ids of the drawable files under src/main/res/drawable, each
 * once.
 */
package com.alrovex.a9wal.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.alrovex.a9wal_tobhiro_l3o9oul.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class MyAppApplicationTest {

    @Test
    public void sliderImagesHoldEveryDrawableOnceAndStayTheSame() throws Exception {
        int[] ids = MyAppApplication.getInstance().getSliderImagesId();
        assertSame(ids, MyAppApplication.getInstance().getSliderImagesId());

        String[] drawables = new File("src/main/res/drawable").list();
        int[] expected = new int[drawables.length];
        for (int i = 0; i < drawables.length; i++) {
            expected[i] = R.drawable.class.getField(drawables[i].replace(".png", "")).getInt(null);
        }
        // Sorting a copy of both arrays ignores order, while a missing, extra or repeated id still
        // makes them differ.
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        Arrays.sort(expected);
        assertArrayEquals(expected, sorted);
    }
}
