/*
 * Feeds small JSON documents to ContentLoader.load and reads the results back through the DAOs of
 * the helper from HelperFactory. The three tests cover tab items nested under a list tab, the
 * values stored when keys are missing, and a document that fails partway through.
 */
package com.jalvivia.cleomodsforgtasaandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    /**
     * Fetched once per test instance. Every check reads the loaded rows through it after load has
     * returned.
     */
    private final DatabaseHelper helper = HelperFactory.getHelper();

    private void load(String json) throws Exception {
        new ContentLoader(RuntimeEnvironment.getApplication()).load(json);
    }

    @Test
    public void listTabItemsBelongToTheTabNotToTheScreen() throws Exception {
        // Item a names the text key k_a, so its name resolves to "Jetpack". Item b names no known
        // key, and the test expects that raw string as its text.
        load("{\"texts\": [{\"id\": \"k_a\", \"default\": true, \"language\": \"en\", \"text\": \"Jetpack\"}],"
                + "\"screens\": [{\"id\": \"p\", \"type\": \"pager\", \"tabs\": [{\"id\": \"t\", \"type\": \"list\","
                + " \"items\": [{\"id\": \"a\", \"type\": \"url\", \"name\": \"k_a\"}, {\"id\": \"b\", \"name\": \"raw\"}]}]}]}");

        Screen screen = helper.getScreenDao().getScreen("p");
        List<TabItem> tabs = helper.getTabItemDao().getTabsFromScreen(screen.getId());
        assertEquals(1, tabs.size());
        List<TabItem> items = tabs.get(0).getItems();
        assertEquals(2, items.size());
        assertEquals("Jetpack", items.get(0).getName().getText());
        assertEquals("raw", items.get(1).getName().getText());
        // getTab looks a tab up by its own id "t", not by the screen's id.
        assertEquals("t", helper.getTabItemDao().getTab("t").getIdTabItem());
    }

    @Test
    public void missingKeysGiveEmptyValuesAndNoRows() throws Exception {
        // Only ids and the screen reference are given. Types must come back as empty strings, the
        // description as null, and no text or sound rows may be created.
        load("{\"screens\": [{\"id\": \"s\"}], \"navigation\": {\"items\": [{\"screen\": \"s\"}]}}");

        Navigation navigation = helper.getNavigationDao().getAllNavigations().get(0);
        assertFalse(navigation.isEnabled());
        assertEquals("", navigation.getType());
        Screen screen = helper.getScreenDao().getScreen("s");
        assertEquals("", screen.getType());
        assertNull(screen.getTextDescription());
        assertEquals(0, helper.getTextOptionsDao().countOf());
        assertEquals(0, helper.getSoundDao().countOf());
        assertEquals(1, helper.getNavigationItemDao().countOf());
    }

    @Test
    public void brokenFileWritesNothing() throws Exception {
        try {
            // The texts part is valid, but the second screen is a string, not an object. load must
            // throw, and the text count of zero requires that the texts read before the failure
            // are not left in the table either.
            load("{\"texts\": [{\"id\": \"k\"}], \"screens\": [\"not a screen\"]}");
            fail();
        } catch (Exception expected) {
        }
        assertEquals(0, helper.getTextDAO().countOf());
    }
}
