/*
 * Checks the contacts tab and contact search against contacts written through PhoneData, with
 * every permission granted. openContactsTab builds MainActivity, moves the pager to the third page
 * and idles for one second so the load and the adapters settle. Rows are found by laying a
 * RecyclerView out at a fixed size and searching its view tree for a name. The select helper
 * drives the tab's popup menu into a select mode, where the action button blocks, shares or
 * deletes the ticked contacts. ContactViewModel is also tested on its own for sections, ad slots
 * and paging by five sections.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManager;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.BlockListManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.RecentSearchManagerKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.ContactFragment;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.ContactSection;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.ContactViewModel;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactDataKt;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.search.SearchContactActivity;
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.main.MainActivity;
import com.tomash.androidcontacts.contactgetter.entity.ContactData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab of MainActivity (ContactFragment) and SearchContactActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final BlockListManager blockList = BlockListManagerKt.getBlockListManager();
    private Application app;
    private PhoneData phone;
    /**
     * Set by openContactsTab. tab is the root view of the ContactFragment.
     */
    private MainActivity main;
    private View tab;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneGrants.grantAll(app);
        phone = PhoneData.install();
        // TelephonyInfo caches a singleton in a static field. Clearing it by reflection makes the
        // next use build a new one against this test's application.
        java.lang.reflect.Field instance = TelephonyInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // holds the previous test's TelephonyManager
        // The block list and the recent searches are stored and outlive a test, so both are
        // emptied.
        for (String number : blockList.getListBlock()) blockList.remove(number);
        RecentSearchManagerKt.getRecentSearchManager().removeAll();
    }

    private void threeContacts() {
        // Bob has two numbers so the multi-number text and the first-number actions can be
        // checked.
        phone.addContact("Anna", null, "555 0100");
        phone.addContact("Bob", null, "777 1234", "777 9999");
        phone.addContact("Carl", null, "555 0199");
    }

    /** 11 contacts in 7 sections: #, A (6 and an ad slot after the 4th contact of the book), B, C (ad slot), D, E, F. */
    private void elevenContacts() {
        // Each number is "555 " plus the name length, so Aaron gets 555 5. The sort is
        // case-sensitive, so adam lands after Anna because 'a' comes after 'A'. Slots follow the
        // 4th and 8th contact in order: after Alex and after Carl.
        for (String name : new String[]{"1800 Taxi", "Aaron", "Abby", "Alex", "Anna", "adam", "Bob", "Carl", "Dave", "Eve", "Finn"}) {
            phone.addContact(name, null, "555 " + name.length());
        }
    }

    private static void settle() {
        // Idles the main looper through one second of shadowed time, running posted work and any
        // delayed posts due within that second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void openContactsTab() {
        // Page index 2 is Contacts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        settle();
        // The fragment's view is taken from the fragment manager because the pager creates that
        // fragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) tab = f.requireView();
        }
    }

    private static void layout(View list) {
        // An exact width and a tall exact height let the RecyclerView lay out its rows so they can
        // be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
    }

    /** The list row (a child of a RecyclerView) showing this name, or null. */
    private static View row(View list, String name) {
        layout(list);
        // Walks up from the matching name text to the view whose parent is a RecyclerView, which
        // is the row itself. Gives null when no laid-out row shows the name.
        View v = find(list, t -> t.getId() == R.id.tv_name && name.equals(((TextView) t).getText().toString()));
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first search that returns the first view accepted by the predicate, the root
        // included.
        if (wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }

    private View contactRow(String name) {
        return row(tab.findViewById(R.id.rvContact), name);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void select(String action, String... names) {
        // Opens the popup menu and taps the item at the action's position, in Delete, Share, Block
        // order. It then ticks each named contact's checkbox.
        tab.findViewById(R.id.btnMenu).performClick();
        settle();
        ListView menu = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        menu.performItemClick(null, Arrays.asList("Delete", "Share", "Block").indexOf(action), 0);
        settle();
        for (String name : names) contactRow(name).findViewById(R.id.checkbox).performClick();
    }

    private static String describe(List<ContactSection> sections) {
        StringBuilder sb = new StringBuilder();
        for (ContactSection s : sections) {
            List<String> names = new ArrayList<>();
            // Null entries are ad slots and print as "ad". For example, a section prints as
            // C[Carl, ad].
            for (MyContactData c : s.getDataArrayList()) names.add(c == null ? "ad" : c.getContactData().getCompositeName());
            sb.append(sb.length() == 0 ? "" : " ").append(s.getSection()).append(names);
        }
        return sb.toString();
    }

    @Test
    public void contactsTabShowsLetterSectionsPagedByFiveWithAdSlotsAndCount() {
        elevenContacts();
        // Zoe has no number, so she is neither listed nor counted: 11 of the 12 contacts.
        phone.addContact("Zoe", null); // no number: not listed, not counted
        openContactsTab();
        RecyclerView sections = tab.findViewById(R.id.rvContact);
        // The first page holds 5 of the 7 sections.
        assertEquals(5, sections.getAdapter().getItemCount());
        layout(sections);
        View first = sections.getChildAt(0);
        assertEquals("#", text(first, R.id.tv));
        View letterA = sections.getChildAt(1);
        assertEquals("A", text(letterA, R.id.tv));
        RecyclerView aRows = letterA.findViewById(R.id.rvDetail);
        assertEquals(6, aRows.getAdapter().getItemCount());
        assertEquals("Alex", text(aRows.getChildAt(2), R.id.tv_name));
        assertTrue(aRows.getChildAt(3).findViewById(R.id.my_template) != null); // ad slot after the 4th contact
        assertEquals("Anna", text(aRows.getChildAt(4), R.id.tv_name));

        // Scrolling far down loads the next page, bringing the adapter to all 7 sections.
        sections.scrollBy(0, 10000);
        settle();
        assertEquals(7, sections.getAdapter().getItemCount());
        assertEquals("11 contacts", text(tab, R.id.tvContactCount));

        ((AppBarLayout) tab.findViewById(R.id.appBarLayout)).setExpanded(false, false); // the title scrolls away: the small header shows
        settle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvHeader).getVisibility());
        ((AppBarLayout) tab.findViewById(R.id.appBarLayout)).setExpanded(true, false);
        settle();
        assertEquals(View.GONE, tab.findViewById(R.id.tvHeader).getVisibility());
    }

    @Test
    public void contactRowExpandsWithNumbersAndCalls() {
        threeContacts();
        openContactsTab();
        // Rows start collapsed. Tapping a row shows its options and each number with its label,
        // one per line with a trailing newline.
        View bob = contactRow("Bob");
        assertEquals(View.GONE, bob.findViewById(R.id.ln_option).getVisibility());
        bob.findViewById(R.id.viewNor).performClick();
        assertEquals(View.VISIBLE, bob.findViewById(R.id.ln_option).getVisibility());
        assertEquals("Mobile: 777 1234\nMobile: 777 9999\n", text(bob, R.id.tv_phone_number));

        // Call and SMS both use the first number, 777 1234.
        bob.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("777 1234", call.getData().getSchemeSpecificPart());
        bob.findViewById(R.id.btnSms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("777 1234", sms.getData().getSchemeSpecificPart());
        bob.findViewById(R.id.btnInfo).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        // Info opens the contact by its id. Bob was the second contact added, so his id is 2.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/2", info.getData().toString());

        bob.findViewById(R.id.viewNor).performClick();
        assertEquals(View.GONE, bob.findViewById(R.id.ln_option).getVisibility());
    }

    @Test
    public void selectModeBlocksSharesAndDeletes() {
        threeContacts();
        openContactsTab();
        // Blocking Anna and Bob puts every number of each onto the block list, three in all. It
        // also shows a toast and leaves select mode.
        select("Block", "Anna", "Bob");
        assertEquals("2 selected", text(tab, R.id.tvSelectionCount));
        assertEquals("Block", text(tab, R.id.btnMenuAction));
        tab.findViewById(R.id.btnMenuAction).performClick();
        assertEquals(Arrays.asList("555 0100", "777 1234", "777 9999"), blockList.getListBlock());
        assertEquals("Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lnOption).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.lnMenuAction).getVisibility());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        select("Share", "Bob", "Carl");
        tab.findViewById(R.id.btnMenuAction).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text gives each contact as name, colon and numbers one per line, followed by
        // a blank line.
        assertEquals("Bob: 777 1234\n777 9999\n\nCarl: 555 0199\n\n", share.getStringExtra(Intent.EXTRA_TEXT));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        select("Delete", "Bob");
        // Delete removes Bob from the provider, leaving 2 contacts, and drops him from the list.
        tab.findViewById(R.id.btnMenuAction).performClick();
        settle();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, phone.count("contacts"));
        assertNull(contactRow("Bob"));
        assertTrue(contactRow("Carl") != null);

        // The refresh listener is read from SwipeRefreshLayout's private field, so a reload can be
        // triggered the way a pull would.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(tab.findViewById(R.id.swipeRefresh), "mListener");
        refresh.onRefresh(); // the list comes once the tab's view is gone, and shows when it is back
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(0, false);
        settle();
        pager.setCurrentItem(2, false);
        settle();
        // After switching pages away and back, the reloaded count shows.
        assertEquals("2 contacts", text(main.getWindow().getDecorView(), R.id.tvContactCount));
    }

    @Test
    public void searchFiltersByNameOrNumberStoresChoiceAndRemovesAll() throws Exception {
        threeContacts();
        ActivityController<SearchContactActivity> controller = Robolectric.buildActivity(SearchContactActivity.class).setup();
        SearchContactActivity search = controller.get();
        settle();
        // With no recent searches yet, the empty-recent label is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvEmptyRecent).getVisibility());
        EditText query = search.findViewById(R.id.edtSearch);
        RecyclerView results = search.findViewById(R.id.rvSearchResult);

        // Part of a number, or a name in a different case, each find exactly one contact. Tapping
        // a result stores it as a recent search.
        filter(query, "777 12", results, "Bob");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, "Bob").findViewById(R.id.viewNor).performClick();
        filter(query, "AN", results, "Anna");
        assertEquals(1, results.getAdapter().getItemCount());
        row(results, "Anna").findViewById(R.id.viewNor).performClick();

        // Closing the search hides the results. Recents show newest first, so Anna comes before
        // Bob.
        search.findViewById(R.id.btnClose).performClick();
        settle();
        assertEquals(View.GONE, results.getVisibility());
        RecyclerView recent = search.findViewById(R.id.rvRecentSearch);
        layout(recent);
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("Anna", text(recent.getChildAt(0), R.id.tv_name));
        assertEquals("Bob", text(recent.getChildAt(1), R.id.tv_name));
        // Removing Anna leaves only Bob, both on screen and in storage. The second tap must not
        // remove Bob as well.
        View remove = recent.getChildAt(0).findViewById(R.id.btnRemove);
        remove.performClick();
        remove.performClick(); // a second tap while the row goes
        assertEquals(1, recent.getAdapter().getItemCount());
        assertEquals("Bob", RecentSearchManagerKt.getRecentSearchManager().getListRecentSearch().get(0).getText());

        // Confirming remove-all empties storage, shows the empty label, and hides both the button
        // and the rows.
        search.findViewById(R.id.btnRemoveAll).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(RecentSearchManagerKt.getRecentSearchManager().getListRecentSearch().isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvEmptyRecent).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.btnRemoveAll).getVisibility());
        layout(recent);
        assertEquals(0, recent.getChildCount());
        controller.recreate(); // as on turning the phone: the old rows stay gone
        settle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tvEmptyRecent).getVisibility());
        // After the recreate, the recents list gets no adapter at all while there is nothing to
        // show.
        assertNull(((RecyclerView) controller.get().findViewById(R.id.rvRecentSearch)).getAdapter());
    }

    /** ContactAdapter's filter runs on a background thread (in real time) and publishes on the main one. */
    private static void filter(EditText query, String text, RecyclerView results, String shown) throws InterruptedException {
        // Sets the query, then polls up to 300 times at 10 ms each, idling every time, until
        // exactly one result shows the expected name. It returns either way and leaves a timeout
        // to the asserts.
        query.setText(text);
        for (int i = 0; i < 300 && (results.getAdapter().getItemCount() != 1 || row(results, shown) == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** ContactViewModel's sections: sorted by `first`, an ad slot after every 4th contact, pages of 5 sections. */
    @Test
    public void sectionsAndPages() {
        elevenContacts();
        // A new model loads on its own, and the idle delivers the first page of five sections.
        ContactViewModel model = new ContactViewModel();
        settle();
        assertEquals("#[1800 Taxi] A[Aaron, Abby, Alex, ad, Anna, adam] B[Bob] C[Carl, ad] D[Dave]",
                describe(model.getContactData().getValue()));
        // Each loadMoreContact publishes the next page. Once the sections run out, further calls
        // leave the value at E and F.
        model.loadMoreContact();
        assertEquals("E[Eve] F[Finn]", describe(model.getMoreContactData().getValue()));
        model.loadMoreContact();
        model.loadMoreContact();
        assertEquals("E[Eve] F[Finn]", describe(model.getMoreContactData().getValue()));

        // a reload starts again at the first page
        phone.addContact("Gus", null, "555 9");
        // Gus is the 4th contact after Carl's slot (Dave, Eve, Finn, Gus), so a slot follows him.
        model.loadData();
        settle();
        // Sections 0 to 4 form the first page again, ending at D.
        assertEquals("D[Dave]", describe(model.getContactData().getValue().subList(4, 5)));
        model.loadMoreContact();
        assertEquals("E[Eve] F[Finn] G[Gus, ad]", describe(model.getMoreContactData().getValue()));
    }

    @Test
    public void fiveSectionsAreOnePageAndAnEmptyBookIsSafe() {
        // Exactly five sections fill one page, so a further load publishes nothing and the value
        // stays null.
        for (String name : new String[]{"Anna", "Bob", "Carl", "Dave", "Eve"}) phone.addContact(name, null, "1");
        ContactViewModel model = new ContactViewModel();
        settle();
        assertEquals(5, model.getContactData().getValue().size());
        model.loadMoreContact();
        assertNull(model.getMoreContactData().getValue());

        // An empty book gives an empty first page and no next page.
        PhoneData.install(); // an empty book
        ContactViewModel empty = new ContactViewModel();
        settle();
        assertEquals("", describe(empty.getContactData().getValue()));
        empty.loadMoreContact();
        assertNull(empty.getMoreContactData().getValue());
    }

    @Test
    public void sectionKeyIsTheUpperCaseFirstLetterElseHash() {
        // getFirst upper-cases a leading letter, including non-ASCII ones such as Ö. It gives "#"
        // for a leading digit, a plus sign or an empty name.
        assertEquals("Z", first("zoe"));
        assertEquals("Ö", first("Ömer"));
        assertEquals("#", first("+44 20 7946"));
        assertEquals("#", first("4 Seasons"));
        assertEquals("#", first(""));
    }

    private static String first(String name) {
        // Only the name matters to getFirst here. The id 1, null and the empty list fill the other
        // constructor arguments.
        return MyContactDataKt.getFirst(new ContactData(1, name, null, new ArrayList<>()));
    }
}
