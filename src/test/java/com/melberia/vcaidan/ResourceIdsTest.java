/*
 * Checks that ids the code holds as plain values match what the build generates. Entries of the
 * Styleable arrays are compared with R.attr, and literal raw-resource ids are compared with their
 * entry names through Resources. A change to attributes or raw files that shifts the generated ids
 * fails here.
 */
package com.melberia.vcaidan;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ids that the code writes as numbers name the resources that the build makes. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void styleableArraysNameTheAppAttributes() {
        // Index 0, a fixed index or a named index constant must pick the matching attribute.
        assertEquals(R.attr.roundWidth, Styleable.RoundAngleImageView[0]);
        assertEquals(R.attr.listSelector, Styleable.TwoWayAbsListView[Styleable.TwoWayAbsListView_listSelector]);
        assertEquals(R.attr.gravity, Styleable.TwoWayGridView[Styleable.TwoWayGridView_gravity]);
        assertEquals(R.attr.roundProgressColor, Styleable.RoundProgressBar[1]);
        assertEquals(R.attr.isCheck, Styleable.XToggleButton[0]);
        assertEquals(R.attr.height, Styleable.SeekBarPressure[4]);
    }

    @Test
    public void soundIdsWrittenAsNumbersResolveToRawFiles() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each literal must resolve to the named file, and the last check confirms that its type
        // is raw.
        assertEquals("voice_sent", res.getResourceEntryName(2131099649));
        assertEquals("order_msg", res.getResourceEntryName(2131099652));
        assertEquals("chat_msg", res.getResourceEntryName(2131099653));
        assertEquals("record_sent", res.getResourceEntryName(2131099654));
        assertEquals("raw", res.getResourceTypeName(2131099654));
    }
}
