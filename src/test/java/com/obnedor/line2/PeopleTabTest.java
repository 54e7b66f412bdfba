/*
 * Grants contacts access, logs in and opens the People screen. It checks the all-contacts list, a
 * favourites list holding only the starred contact, and a search for bo that narrows the main
 * list. allowContacts, openPeople, texts and tapMenuItem come from the superclass.
 */
package com.obnedor.line2;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
/** The People tab lists the device's contacts, its Favorites page the starred ones, and searching filters them. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTabTest extends ContactsTest {
    @Test
    public void peopleTabListsFavouritesAndSearches() {
        allowContacts();
        AppRun run = AppRun.logIn("3125550101", "password1");
        PeopleMainFragment people = openPeople(run);
        List<String> all = texts(people.peopleFragment.listView);
        assertTrue(all.toString(), all.contains("Alice Adams") && all.contains("Bob Brown"));
        List<String> favourites = texts(people.groupPeopleFragment.listView);
        assertTrue(favourites.toString(), favourites.contains("Alice Adams") && !favourites.contains("Bob Brown"));
        tapMenuItem(run, R.id.action_search);
        // The query is set without submitting, so the filter must follow the text change alone
        // within one settle.
        run.views(SearchView.class).get(0).setQuery("bo", false);
        run.settle();
        all = texts(people.peopleFragment.listView);
        assertTrue(all.toString(), all.contains("Bob Brown") && !all.contains("Alice Adams"));
    }
}
