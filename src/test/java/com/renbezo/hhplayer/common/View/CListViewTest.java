/*
 * Tests CListView, which lists TvDataList channels inside a CVPlayer. Tapping a row hands that
 * channel's URL and name to the player, moves the selected flag to that row alone, and recolors
 * the rows. setCurrentSelectPlay moves the flag without a tap, and refreshList swaps in a new list
 * and selects its first entry. Row taps pass through V_clickChecker, which ignores a second tap
 * within half a second.
 */
package com.renbezo.hhplayer.common.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.hhplayer.R;
import com.renbezo.hhplayer.common.CVPlayer;
import com.renbezo.hhplayer.common.bean.TvList.TvDataList;
import com.renbezo.hhplayer.common.util.V_clickChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CListViewTest {
    private CVPlayer player;
    private CListView listView;
    private ListView rows;
    private List<TvDataList> list;

    private static List<TvDataList> channels(String... names) {
        List<TvDataList> list = new ArrayList<>();
        for (String name : names) {
            list.add(new TvDataList(name, Collections.singletonList(
                    new TvDataList.ChannelURL("https://example.com/" + name + ".m3u8"))));
        }
        return list;
    }

    @Before
    public void setUp() {
        // The guard's last click is static, while the clock starts again with every test.
        ReflectionHelpers.setStaticField(V_clickChecker.class, "lastClickTime", -500L);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = new CVPlayer(activity);
        list = channels("CCTV1", "CCTV2", "CCTV3");
        listView = new CListView(activity, list, player);
        // The list is added to the player before the player becomes the content view, so the idle
        // in setUp lays out the rows that getChildAt reads.
        player.addView(listView);
        activity.setContentView(player);
        rows = listView.findViewById(R.id.lv_playlist);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(int position) {
        // With the list unscrolled and only a few rows, the child index equals the adapter
        // position.
        return ((TextView) rows.getChildAt(position)).getText().toString();
    }

    private int rowColor(int position) {
        return ((TextView) rows.getChildAt(position)).getCurrentTextColor();
    }

    @Test
    public void tappingARowPlaysThatChannelAndMarksOnlyIt() {
        // Row 0 is preselected so the test can check that a tap on another row clears it.
        list.get(0).setChannelSelect(true);
        // performItemClick returns true only when an item click listener handled the tap.
        assertTrue(shadowOf(rows).performItemClick(2));
        assertEquals("https://example.com/CCTV3.m3u8", player.getMediaPath());
        assertEquals("CCTV3", player.getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.get(0).isChannelSelect());
        assertTrue(list.get(2).isChannelSelect());
        // Row 0 falls back to the normal color that row 1 has, and the selected row 2 differs from
        // it.
        assertEquals(rowColor(1), rowColor(0));
        assertNotEquals(rowColor(1), rowColor(2));

        // Moves the selection flag to index 1 and clears the others.
        listView.setCurrentSelectPlay(1);
        assertFalse(list.get(0).isChannelSelect() || list.get(2).isChannelSelect());
        assertTrue(list.get(1).isChannelSelect());
    }

    @Test
    public void secondTapWithinHalfASecondIsIgnored() {
        shadowOf(rows).performItemClick(2);
        // The guard compares the clock that idleFor advances. At 300 ms the second tap is dropped,
        // and at 600 ms it goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(rows).performItemClick(1);
        assertEquals("CCTV3", player.getTitle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(rows).performItemClick(1);
        assertEquals("CCTV2", player.getTitle());
    }

    @Test
    public void refreshListShowsNewChannelsAndSelectionMoves() {
        List<TvDataList> news = channels("Movie", "Sport", "News");
        // The new list's first entry becomes selected and is drawn in the selected color, while
        // row 1 keeps the normal color.
        listView.refreshList(news);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Movie", rowText(0));
        assertEquals("News", rowText(2));
        assertTrue(news.get(0).isChannelSelect());
        int normal = rowColor(1);
        assertNotEquals(normal, rowColor(0));

        listView.setCurrentSelectPlay(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(news.get(0).isChannelSelect());
        assertTrue(news.get(2).isChannelSelect());
        assertEquals(normal, rowColor(0));
        assertNotEquals(normal, rowColor(2));

        // After a refresh, taps play from the new list, and getListSize follows the latest list,
        // here a single entry.
        shadowOf(rows).performItemClick(1);
        assertEquals("https://example.com/Sport.m3u8", player.getMediaPath());
        listView.refreshList(channels("Radio"));
        assertEquals(1, listView.getListSize());
    }
}
