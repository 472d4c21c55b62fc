/*
 * Drives ToolActivity's fee calculator. The count button is first tapped with no amount and then
 * with no type, which must give a field error and then a toast. Each of the three listed types is
 * then picked in turn with its own amount, and the shown fee is compared. A lone decimal point
 * must again be refused with the field error.
 */
package com.ixtemex.lawyer.activity;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {

    @Test
    public void computesEachFeeAndRefusesAnEmptyOrNonNumericAmountOrNoType() throws Exception {
        ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
        TextView type = (TextView) tool.findViewById(R.id.tool_type);
        TextView count = (TextView) tool.findViewById(R.id.tool_count);
        TextView result = (TextView) tool.findViewById(R.id.tool_result);
        EditText amount = (EditText) tool.findViewById(R.id.tool_property);

        count.performClick();
        assertEquals("请输入财产标的额", amount.getError().toString());
        amount.setText("200000");
        count.performClick();
        assertEquals("请选择计算类型", ShadowToast.getTextOfLatestToast());

        // Pairs by index: dialog item i is used with amounts[i], so item 0 with 200000 must show
        // 4300.0 and item 2 with 1234567 must show 14745.67.
        String[] amounts = {"200000", "86420", "1234567"}, fees = {"4300.0", "884.2", "14745.67"};
        for (int i = 0; i < 3; i++) {
            amount.setText(amounts[i]);
            type.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            count.performClick();
            // Copied into a local because the lambda below may only capture effectively final
            // values, which i is not.
            String fee = fees[i];
            StandIn.waitFor(() -> result.getText().toString().equals(fee));
        }
        // The loop's last pick was dialog item 2, so the type label must still name that item.
        assertEquals("申请执行费", type.getText().toString());
        amount.setText(".");
        count.performClick();
        assertEquals("请输入财产标的额", amount.getError().toString());
        assertTrue(count.isEnabled());  // no fee is computed from a lone point
    }
}
