package com.elrolix.minor;

import static com.elrolix.minor.ParentHome.IMEI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.ui.CallHistoryActivity;
import com.elrolix.minor.ui.ContactListActivity;
import com.elrolix.minor.ui.SMSHistoryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 8: the child's contacts, call history and the SMS notice, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private static final List<String> FIRST_PAGE =
            Arrays.asList("Adam", "Anna", "Bella", "Bob", "Carl", "Dora", "Eve", "Finn", "Gina", "Hugo");

    @Rule public BackendRule backend = new BackendRule();

    /** Twelve contacts; Bob has a second number and Eve an email. */
    private ContactListActivity contacts() {
        ParentHome.seed(backend);
        for (String name : new String[]{"Anna", "Adam", "Bob", "Bella", "Carl", "Dora", "Eve", "Finn", "Gina", "Hugo", "Ivan", "Jack"}) {
            backend.server.addContact(IMEI, name, "555" + name.length(), name.equals("Bob") ? "5550001" : "", "",
                    name.equals("Eve") ? "eve@home.example" : "");
        }
        return ParentHome.tile(ParentHome.login(backend), R.string.contacts);
    }

    private static List<String> names(ContactListActivity screen) {
        return ParentHome.texts(screen.contactRecycler, R.id.contact_name_text);
    }

    private static SearchView search(MenuItem item, String query, boolean submit) {
        item.expandActionView();
        SearchView view = (SearchView) item.getActionView();
        view.setQuery(query, submit);
        BackendRule.idleUntilAnswered();
        return view;
    }

    @Test
    public void contactsArePagedTenAtATimeWithInitialsNumbersAndEmail() {
        ContactListActivity screen = contacts();
        assertEquals(10, screen.contactAdapter.getItemCount());
        screen.contactRecycler.scrollBy(0, 100000);
        BackendRule.idleUntilAnswered();
        assertEquals(12, screen.contactAdapter.getItemCount());
        List<String> names = names(screen);
        assertEquals(FIRST_PAGE, names.subList(0, 10));
        assertEquals("A", ParentHome.texts(screen.contactRecycler, R.id.sf_icon_text).get(0));
        int bob = names.indexOf("Bob"), eve = names.indexOf("Eve");
        assertEquals("5550001", ParentHome.texts(screen.contactRecycler, R.id.contact_number1_text).get(bob));
        assertEquals("", ParentHome.texts(screen.contactRecycler, R.id.contact_number1_text).get(eve));
        assertEquals("eve@home.example", ParentHome.texts(screen.contactRecycler, R.id.contact_email_text).get(eve));
        assertEquals("5553", ParentHome.texts(screen.contactRecycler, R.id.contact_number_text).get(eve));
    }

    /** A page the scroll could not ask for while offline is asked for on the next scroll. */
    @Test
    public void aPageMissedOfflineIsAskedForOnTheNextScroll() {
        ContactListActivity screen = contacts();
        ParentHome.scrollToEndOfflineThenOnline(screen.contactRecycler);
        assertEquals(Arrays.asList("Ivan", "Jack"), names(screen).subList(10, 12));

        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++)
            backend.server.addCallLog(IMEI, "Caller " + i, "55501" + i, now - (i + 1) * 60_000L, 10, 1);
        CallHistoryActivity calls = ParentHome.tile(ParentHome.login(backend), R.string.calllogs);
        ParentHome.scrollToEndOfflineThenOnline(calls.recyclerView);
        assertEquals(Arrays.asList("Caller 10", "Caller 11"),
                ParentHome.texts(calls.recyclerView, R.id.call_name_text).subList(10, 12));
    }

    @Test
    public void contactsLetterStripFilterSearchAndResetRestoreTheList() {
        ContactListActivity screen = contacts();
        RecyclerView letters = screen.headerRecycler;
        letters.findViewHolderForAdapterPosition(1).itemView.performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(Arrays.asList("Bella", "Bob"), names(screen));
        TextView letterB = letters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.alpha_name_text);
        assertEquals(Color.WHITE, letterB.getCurrentTextColor());
        MenuItem reset = ParentHome.menu(screen).findItem(R.id.action_reset);
        assertTrue(reset.isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_reset);
        assertEquals(FIRST_PAGE, names(screen));
        assertFalse(reset.isVisible());

        // Typing filters the loaded contacts; submitting asks the server, which has all twelve.
        MenuItem searchItem = ParentHome.menu(screen).findItem(R.id.action_search);
        search(searchItem, "an", false);
        assertEquals(Collections.singletonList("Anna"), names(screen));
        search(searchItem, "iv", true);
        assertEquals(Collections.singletonList("Ivan"), names(screen));
        searchItem.collapseActionView();
        assertEquals(FIRST_PAGE, names(screen));
    }

    /** A contact without a name (or a number) is listed by what it has and typing a search skips it. */
    @Test
    public void contactsWithoutANameOrANumberAreListedAndSearched() {
        ParentHome.seed(backend);
        backend.server.addContact(IMEI, "Anna", "5554", "", "", "");
        backend.server.addContact(IMEI, null, "5550002", "", "", "");
        backend.server.addContact(IMEI, "", null, "5550003", "", "");
        ContactListActivity screen = ParentHome.tile(ParentHome.login(backend), R.string.contacts);
        List<String> names = names(screen);
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("Anna", "5550002", "")));
        assertEquals("", ParentHome.texts(screen.contactRecycler, R.id.sf_icon_text).get(names.indexOf("5550002")));
        search(ParentHome.menu(screen).findItem(R.id.action_search), "5550", false);
        assertEquals(Collections.singletonList("5550002"), names(screen));
    }

    /** Removing a shown contact takes out its row only; the rows below move up. */
    @Test
    public void aRemovedContactTakesOnlyItsRow() {
        ContactListActivity screen = contacts();
        screen.contactAdapter.removeContact(screen.contactAdapter.getContact(0));
        assertEquals(FIRST_PAGE.subList(1, 10), names(screen));
    }

    @Test
    public void emptyContactsSayWhenTheChildsDeviceDidNotAllowThem() {
        ParentHome.seed(backend);
        backend.server.setDeviceStatus(IMEI, "{\"permissions\":{\"contacts\":false,\"location\":true}}");
        ContactListActivity screen = ParentHome.tile(ParentHome.login(backend), R.string.contacts);
        assertEquals(View.VISIBLE, screen.emptyLayout.getVisibility());
        assertEquals(screen.getString(R.string.no_contact_permission), screen.emptyText.getText().toString());
        // A letter without contacts is an empty result, not a missing permission.
        screen.headerRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        BackendRule.idleUntilAnswered();
        assertEquals(screen.getString(R.string.no_contact), screen.emptyText.getText().toString());
    }

    @Test
    public void callHistoryListsCallsSearchesAndShowsOneNumbersCalls() {
        ParentHome.seed(backend);
        long now = System.currentTimeMillis();
        backend.server.addCallLog(IMEI, "Grandma", "5551234", now - 7200_000L, 65, 1);
        backend.server.addCallLog(IMEI, "Grandma", "5551234", now - 3600_000L, 3700, 2);
        backend.server.addCallLog(IMEI, "", "5559999", now - 1800_000L, 0, 3);
        CallHistoryActivity screen = ParentHome.tile(ParentHome.login(backend), R.string.calllogs);
        RecyclerView list = screen.recyclerView;
        assertEquals(Arrays.asList("5559999", "Grandma", "Grandma"), ParentHome.texts(list, R.id.call_name_text));
        assertEquals(Arrays.asList("30 minutes ago", "an hour ago", "2 hours ago"), ParentHome.texts(list, R.id.call_time_text));
        assertEquals(Arrays.asList("0 mins", "1 hrs 1 mins", "1 mins"), ParentHome.texts(list, R.id.call_duration_text));
        assertEquals(Arrays.asList("1", "2", "2"), ParentHome.texts(list, R.id.call_unread_count));
        ImageView missed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.call_status_img);
        assertEquals(R.drawable.ic_call_missed_24dp, shadowOf(missed.getDrawable()).getCreatedFromResId());

        search(ParentHome.menu(screen).findItem(R.id.action_search), "gran", true);
        assertEquals(Arrays.asList("Grandma", "Grandma"), ParentHome.texts(list, R.id.call_name_text));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BackendRule.idleUntilAnswered();
        Dialog calls = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.call_log_list) != null) calls = dialog;
        }
        assertEquals("Grandma", ((TextView) calls.findViewById(R.id.call_log_name)).getText().toString());
        RecyclerView numberCalls = calls.findViewById(R.id.call_log_list);
        assertEquals(Arrays.asList(screen.getString(R.string.outgoing_msg), screen.getString(R.string.incoming_msg)),
                ParentHome.texts(numberCalls, R.id.call_status));
        assertEquals(Arrays.asList("1 hrs 1 mins", "1 mins"), ParentHome.texts(numberCalls, R.id.call_duration_text));
    }

    /** Typing a search while the log holds a call from a number without a name; removing a call takes its row only. */
    @Test
    public void callHistorySearchesPastANamelessCallAndRemovesOneRow() {
        ParentHome.seed(backend);
        long now = System.currentTimeMillis();
        backend.server.addCallLog(IMEI, "Grandma", "5551234", now - 7200_000L, 65, 1);
        backend.server.addCallLog(IMEI, "Dad", "5554321", now - 3600_000L, 30, 2);
        backend.server.addCallLog(IMEI, null, "5559999", now - 1800_000L, 0, 3);
        CallHistoryActivity screen = ParentHome.tile(ParentHome.login(backend), R.string.calllogs);
        RecyclerView list = screen.recyclerView;
        assertEquals(Arrays.asList("5559999", "Dad", "Grandma"), ParentHome.texts(list, R.id.call_name_text));
        MenuItem searchItem = ParentHome.menu(screen).findItem(R.id.action_search);
        search(searchItem, "gran", false);
        assertEquals(Collections.singletonList("Grandma"), ParentHome.texts(list, R.id.call_name_text));
        search(searchItem, "", false);

        screen.adapter.removeCall(screen.adapter.getCall(0));
        assertEquals(Arrays.asList("Dad", "Grandma"), ParentHome.texts(list, R.id.call_name_text));
    }

    @Test
    public void smsHistoryShowsThePolicyNoticeWithItsLink() {
        SMSHistoryActivity screen = ParentHome.tile(ParentHome.login(backend), R.string.messages);
        TextView notice = screen.findViewById(R.id.google_policy_link);
        assertTrue(notice.getText().toString().startsWith("Messages are no longer collected"));
        URLSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL().startsWith("https://"));
    }
}
