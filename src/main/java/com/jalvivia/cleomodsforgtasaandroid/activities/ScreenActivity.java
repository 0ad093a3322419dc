/*
 * Shows one content screen read from the database by the "id_screen" extra: showScreen sets the
 * title and background from the Screen record and puts a fragment chosen by the screen's type in
 * screenContainer. Fragments call back through changeFragment to show another screen or an RSS
 * feed, optionally on the back stack. A back-stack listener then restores each entry's saved
 * title, or firstTitle once the stack is empty.
 */
package com.jalvivia.cleomodsforgtasaandroid.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalvivia.cleomodsforgtasaandroid.R;
import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.GalleryFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.ListFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.PageFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.PagerFragment;
import com.jalvivia.cleomodsforgtasaandroid.fragmets.RssFragment;
import com.jalvivia.cleomodsforgtasaandroid.interfaces.FragmentListener;

import java.sql.SQLException;

public class ScreenActivity extends AppCompatActivity implements FragmentListener {

    private CharSequence firstTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_activity);

        // Back to an earlier screen shows its title again
        FragmentManager.OnBackStackChangedListener showTitle = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                int count = manager.getBackStackEntryCount();
                // The top entry is the newest one: after two pushes count is 2, so entry 1's bread
                // crumb becomes the title.
                setTitle(count == 0 ? firstTitle : manager.getBackStackEntryAt(count - 1).getBreadCrumbTitle());
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(showTitle);

        // A recreated activity gets its fragments back: it shows the screen's title and background only
        showScreen(getIntent().getStringExtra("id_screen"), false, savedInstanceState == null);
        // Read after showScreen, so it holds the launch screen's title; if no screen was found it
        // keeps whatever title the activity already had.
        firstTitle = getTitle();
        // Run once by hand because a recreated activity may get back a non-empty back stack, and
        // its top title must win over the one just set.
        showTitle.onBackStackChanged();
    }

    @Override
    public void changeFragment(String id, boolean backStack, String type, String url) {
        // The feed branch uses only url and ignores id; any other type, null included, loads the
        // screen named by id.
        if ("rss".equals(type)) {
            showFragment(RssFragment.newInstance(url), backStack);
        } else {
            showScreen(id, backStack, true);
        }
    }

    /**
     * Returns before touching anything if the lookup throws or finds no record, so the title,
     * background and fragment stay as they were.
     */
    private void showScreen(String id, boolean backStack, boolean withFragment) {
        Screen screen = null;
        try {
            screen = HelperFactory.getHelper().getScreenDao().getScreen(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (screen == null) {
            return;
        }

        // Set before showFragment, which records getTitle() as the entry's bread crumb, so the
        // entry carries this screen's title.
        setTitle(screen.getTitle().getText());

        ImageView background = (ImageView) findViewById(R.id.background);
        if (!TextUtils.isEmpty(screen.getValueBg())) {
            if ("image".equals(screen.getTypeBg())) {
                background.setImageResource(getResources().getIdentifier(screen.getValueBg(), "mipmap", getPackageName()));
            } else if ("color".equals(screen.getTypeBg())) {
                background.setBackgroundColor(Color.parseColor(screen.getValueBg()));
            }
        }

        if (!withFragment) {
            return;
        }
        // A type other than these four leaves the container as it was, though the title and
        // background have already changed.
        Fragment fragment = null;
        if ("page".equals(screen.getType())) {
            fragment = PageFragment.newInstance(screen, this);
        } else if ("list".equals(screen.getType())) {
            fragment = ListFragment.newInstance(screen, this);
        } else if ("pager".equals(screen.getType())) {
            fragment = PagerFragment.newInstance(screen.getId(), this);
        } else if ("gallery".equals(screen.getType())) {
            fragment = GalleryFragment.newInstance(screen);
        }
        if (fragment != null) {
            showFragment(fragment, backStack);
        }
    }

    private void showFragment(Fragment fragment, boolean backStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.screenContainer, fragment);
        if (backStack) {
            transaction.setBreadCrumbTitle(getTitle()).addToBackStack(null);
        }
        transaction.commit();
    }
}
