/*
 * Exercises the block list through BlockListManager. Numbers come back in the order they were
 * blocked, and removing one deletes only that entry while the others keep their order. isBlocked
 * matches only strings that are on the list. The list is kept in preferences and outlives a test,
 * so every test first removes whatever numbers are stored.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManagerKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The block list, kept in preferences, as CallService and the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    private final BlockListManager blockList = BlockListManagerKt.getBlockListManager();

    @Before
    public void empty() {
        // Empties the stored list. A number left behind by an earlier test would change the
        // expected order and the membership checks.
        for (String number : blockList.getListBlock()) blockList.remove(number);
    }

    @Test
    public void blockListAndUnblock() {
        blockList.blockNumber("111");
        blockList.blockNumber("222");
        blockList.blockNumber("333");
        assertEquals(Arrays.asList("111", "222", "333"), blockList.getListBlock());
        // Blocked numbers come back in call order, not sorted.
        assertTrue(blockList.isBlocked("222"));

        blockList.remove("222");
        assertEquals(Arrays.asList("111", "333"), blockList.getListBlock());
        assertFalse(blockList.isBlocked("222"));

        blockList.remove("111");
        assertEquals(Collections.singletonList("333"), blockList.getListBlock());
        blockList.remove("333");
        assertEquals(Collections.emptyList(), blockList.getListBlock());
        assertFalse(blockList.isBlocked("111"));
    }

    @Test
    public void onlyListedNumbersAreBlocked() {
        blockList.blockNumber("0901112233");
        assertTrue(blockList.isBlocked("0901112233"));
        assertFalse(blockList.isBlocked("111"));
        // An empty string is not blocked, even though the list is not empty.
        assertFalse(blockList.isBlocked(""));
    }
}
