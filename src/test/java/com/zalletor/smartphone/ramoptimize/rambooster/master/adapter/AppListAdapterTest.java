/*
 * Checks AppListAdapter's selection bookkeeping and row binding with two items, of which only the
 * first is preselected. getCheckedItems and getCheckedSize look only at checked items, and the
 * total is the raw memory value even though the adapter is built with 1000. A bound row shows the
 * raw value with a "kB" suffix. setCheckedAll(false) clears every item's flag and brings the total
 * to zero.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    @Test
    public void selectionCountsOnlyCheckedItemsInUnscaledSizes() {
        Application app = RuntimeEnvironment.getApplication();
        AppItem game = new AppItem("com.example.game", "Game", 2000);
        AppItem music = new AppItem("com.example.music", "Music", 500);
        game.setSelected(true);
        // The second argument is 1000, yet the checked size below stays 2000, so this value does
        // not scale the stored sizes.
        AppListAdapter adapter = new AppListAdapter(app, 1000);
        adapter.setItems(new ArrayList<>(Arrays.asList(game, music)));

        assertEquals(Arrays.asList(game), adapter.getCheckedItems());
        assertEquals(2000, adapter.getCheckedSize());

        // A bare FrameLayout serves as the parent. Only the holder's item view is inspected, at
        // position 1, which is the unselected music item: 500 gives "500 kB" and an unchecked box.
        AppListAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("500 kB", ((TextView) row.itemView.findViewById(R.id.text_app_usage)).getText().toString());
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.check_app)).isChecked());

        adapter.setCheckedAll(false);
        assertFalse(game.isSelected() || music.isSelected());
        assertEquals(0, adapter.getCheckedSize());
    }
}
