package com.calvemex.smarthome.music;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.JdDeviceListActivity;
import com.calvemex.smarthome.ui.JdPlaySetDevicesActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.SimSpeaker;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Shared steps of the speaker job tests: the home page's speaker page, the speaker list and the simulated speakers. */
abstract class MusicJobs extends AppTestBase {
    /**
     * These are the ids of the two simulated speakers. pickLivingRoom takes row 0 of the speaker
     * list as LIVING.
     */
    static final String LIVING = "sim-0001", BEDROOM = "sim-0002";
    /**
     * musicPage sets this, and speakerList, backToMain and pickLivingRoom need it set first.
     */
    MainActivity main;

    static SimSpeaker speaker(String uuid) {
        return JdPlay.getInstance().getSpeaker(uuid);
    }

    static String selected() {
        return JdDeviceManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentDeviceID();
    }

    /** Enters the main screen and swipes the home page's top pager to its first page, the speaker page. */
    View musicPage() {
        main = enterMain();
        View home = page(main, 0).getView();
        ViewPager top = home.findViewById(R.id.home_top_viewpager);
        // settle() lets the page switch finish before the page's views are used.
        top.setCurrentItem(0);
        settle();
        return home;
    }

    /** Taps the speaker row of the speaker page: the speaker list opens and finds the speakers. */
    JdDeviceListActivity speakerList(View page) {
        click(page.findViewById(R.id.ll_music_device));
        JdDeviceListActivity list = next(main);
        // The list is ready only when both simulated speakers have been found.
        waitUntil("speakers listed", () -> rows(list) == 2);
        return list;
    }

    static int rows(JdDeviceListActivity list) {
        ListView lv = list.findViewById(R.id.device_listview);
        return lv.getAdapter().getCount();
    }

    static View row(JdDeviceListActivity list, int i) {
        ListView lv = list.findViewById(R.id.device_listview);
        // With no view to reuse, the adapter builds a new row, and clicks go to that row's own
        // listeners.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The speaker page after picking 客厅音箱 in the speaker list and coming back to the main screen. */
    View pickLivingRoom() {
        View page = musicPage();
        JdDeviceListActivity list = speakerList(page);
        // Row 0 is taken as the living-room speaker, and the song check below confirms it.
        click(row(list, 0).findViewById(R.id.device_item));
        backToMain();
        waitUntil("song of the picked speaker", () -> "清晨".equals(text(page, R.id.tv_music_song)));
        return page;
    }

    /** The speaker's settings screen, from the settings button of the speaker list. */
    JdPlaySetDevicesActivity settings(View page) {
        JdDeviceListActivity list = speakerList(page);
        click(row(list, 0).findViewById(R.id.im_set));
        JdPlaySetDevicesActivity set = next(list);
        settle(); // the speaker answers the power query
        return set;
    }

    /** The main screen comes to the front again, as when the screen it opened closes. */
    void backToMain() {
        // resume() stands in for the speaker list closing.
        resume(main);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the button showing this text (buttons wired by android:onClick have no id). */
    void clickText(Activity a, String label) {
        // Takes the first match in depth-first order. A label with no match fails the test.
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) {
            fail("no button " + label);
        }
        click(v);
    }

    private static View find(View v, String label) {
        // contentEquals compares the characters, so styled text with the same characters also
        // matches.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text fields of a dialog, top to bottom. */
    static List<EditText> fields(Dialog d) {
        List<EditText> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        // The walk does not descend into an EditText, and fields come out in layout-tree order.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
