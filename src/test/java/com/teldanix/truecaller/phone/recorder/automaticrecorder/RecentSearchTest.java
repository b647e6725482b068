/*
 * Checks the list of recent searches that RecentSearchManager keeps. Adding a text that is already
 * stored replaces the old entry and its time, the list comes back newest first, removal goes by
 * text alone, and removeAll empties the list. The test begins with removeAll because the manager
 * comes from a shared getter and may still hold entries from before.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.RecentSearchManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.RecentSearchManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search.RecentSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recent searches of the contact search, kept as JSON in preferences. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchTest {
    private final RecentSearchManager recent = RecentSearchManagerKt.getRecentSearchManager();

    /**
     * Joins each entry as text@time, so one assertEquals checks the texts, their times and their
     * order together.
     */
    private static List<String> texts(List<RecentSearch> list) {
        List<String> texts = new ArrayList<>();
        for (RecentSearch r : list) texts.add(r.getText() + "@" + r.getTime());
        return texts;
    }

    @Test
    public void sameTextReplacesAndNewestComesFirst() {
        recent.removeAll();
        recent.addRecent(new RecentSearch(100L, "Anna"));
        recent.addRecent(new RecentSearch(200L, "Bob"));
        recent.addRecent(new RecentSearch(300L, "Anna"));
        assertEquals(Arrays.asList("Anna@300", "Bob@200"), texts(recent.getListRecentSearch()));

        // The entry passed here has time 0, which matches no stored time, so the Anna entry is
        // removed by its text alone.
        recent.remove(new RecentSearch(0L, "Anna"));
        assertEquals(Arrays.asList("Bob@200"), texts(recent.getListRecentSearch()));

        recent.removeAll();
        assertTrue(recent.getListRecentSearch().isEmpty());
        recent.remove(new RecentSearch(0L, "Bob")); // nothing stored: nothing to remove
        assertTrue(recent.getListRecentSearch().isEmpty());
    }
}
