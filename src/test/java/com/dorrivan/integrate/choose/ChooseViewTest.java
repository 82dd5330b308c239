/*
 * Builds a ChooseView over an anonymous ChooseListener that reports three items, inflates the
 * layout "dyb_auth_tips" for each row and writes the row's position into tv_msg. The rows are then
 * driven with synthetic touch events, and each pick the listener receives is recorded in a list.
 * setItemClickEnable decides whether a row takes touches at all.
 */
package com.dorrivan.integrate.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivan.start.SdkTestBase;
import com.jy.jzxy.jiug.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** ChooseView: a dialog listing the items a ChooseListener supplies; a tap picks one. */
public class ChooseViewTest extends SdkTestBase {

    /**
     * Sends one synthetic event at (0,0) to a row; the result tells whether the row consumed it.
     */
    private static boolean touch(View item, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        return item.dispatchTouchEvent(event);
    }

    @Test
    public void listsTheItemsAndATapPicksOne() throws Exception {
        Activity activity = phone.start(Activity.class);
        final List<Integer> picked = new ArrayList<>();
        ChooseView chooser = ChooseView.create(activity);
        chooser.setChooseListener(new ChooseListener() {
            @Override
            public int onItemCount() {
                return 3;
            }

            @Override
            public String onCreateItem(Context context) {
                // The returned layout name must hold tv_msg, which onModifyItem fills for each
                // row.
                return "dyb_auth_tips";
            }

            @Override
            public void onModifyItem(Context context, View view, int position) {
                ((TextView) view.findViewById(R.id.tv_msg)).setText("登录方式 " + position);
            }

            @Override
            public void onItemClick(Context context, int position) {
                picked.add(position);
            }
        });
        chooser.show();
        phone.settle();
        // There is one text line per row, in the order 0, 1, 2.
        assertTrue(dialogText(), dialogText().startsWith("登录方式 0\n    登录方式 1\n    登录方式 2\n"));
        ListView list = chooser.findViewById(R.id.login_way_list);

        // With item clicks off, the row ignores the up event and the dialog stays open.
        chooser.setItemClickEnable(false);
        assertFalse(touch(list.getChildAt(1), MotionEvent.ACTION_UP));
        assertTrue(chooser.isShowing());
        chooser.setItemClickEnable(true);
        // A down event is consumed and dims the pressed row to alpha 0.5.
        assertTrue(touch(list.getChildAt(1), MotionEvent.ACTION_DOWN));
        assertEquals(0.5f, list.getChildAt(1).getAlpha(), 0f);
        // The following up event reports position 1 once and closes the dialog.
        assertTrue(touch(list.getChildAt(1), MotionEvent.ACTION_UP));
        assertEquals(Collections.singletonList(1), picked);
        assertFalse(chooser.isShowing());
    }
}
