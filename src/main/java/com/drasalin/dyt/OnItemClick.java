/*
 * Handles a tap on one category grid cell. It logs a home_square event with that cell's map, then
 * opens the same map through the jump center, reading both from the adapter's list at the stored
 * position.
 */
package com.drasalin.dyt;

import android.view.View;

import com.drasalin.dyt.tools.DytJumpCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class OnItemClick implements View.OnClickListener {
    final CatesAdapter adapter;
    int position;

    public OnItemClick(CatesAdapter ada, int pos) {
        adapter = ada;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "home_square", (HashMap<String, String>) adapter.list.get(position));
        DytJumpCenter jumpc = new DytJumpCenter(adapter.context,
                (HashMap<String, String>) adapter.list.get(position));

        jumpc.jump();
    }
}
