/*
 * Each test signs in, opens a screen from the More tab and waits for its list to load from the
 * backend that AppTestSupport starts. The payment test then reports a success by calling the
 * activity's callback directly, and checks both the screen and what the backend stored.
 */
package com.nortazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortazo.activity.BatchManagementActivity;
import com.nortazo.activity.PaymentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatchPaymentTest extends AppTestSupport {

    /**
     * position is a child index among laid-out rows. It equals the adapter position only while the
     * list starts at its first item, which holds for these short lists.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void batchesOfTheUserAreListedWithTheirSubjects() {
        BatchManagementActivity screen = start(BatchManagementActivity.class,
                openFromMore("asha@example.com", "asha-pass", R.id.tv_batches));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("CAT Weekend 2027", rowText(list, 0, R.id.tv_title));
        assertEquals("Sat-Sun 9 am - 1 pm\nQuantitative aptitude: R. Iyer\nVerbal ability: S. Khan",
                rowText(list, 0, R.id.tv_description));

        // Clearing the user preferences drops the stored sign-in, so the next openFromMore signs
        // in afresh as the second user instead of reusing the first one.
        screen.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        start(BatchManagementActivity.class, openFromMore("ravi@example.com", "ravi-pass", R.id.tv_batches));
        waitFor(() -> "No batch found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paymentIsUnpaidHereAndAReportedSuccessJoinsTheHistory() {
        PaymentListActivity screen = start(PaymentListActivity.class,
                openFromMore("asha@example.com", "asha-pass", R.id.tv_payments));
        RecyclerView history = screen.findViewById(R.id.rv_list);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("Rs 2500", rowText(history, 0, R.id.tv_title));

        ((EditText) screen.findViewById(R.id.et_amount)).setText("1500");
        screen.findViewById(R.id.btn_submit).performClick();
        AlertDialog checkout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Checkout", shadowOf(checkout).getTitle());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_success).getVisibility());

        // Calls the success callback directly instead of completing the checkout dialog.
        screen.onPaymentSuccess("pay_test1500");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_success).getVisibility());
        assertEquals("Amount Rs 1500", ((TextView) screen.findViewById(R.id.final_amount)).getText().toString());
        // Two records: the payment already in the history plus the one just reported.
        waitFor(() -> backend.records("payments").size() == 2);

        PaymentListActivity reopened = start(PaymentListActivity.class,
                openFromMore("asha@example.com", "asha-pass", R.id.tv_payments));
        RecyclerView reloaded = reopened.findViewById(R.id.rv_list);
        waitFor(() -> reloaded.getChildCount() == 2);
        // The new payment is listed second, after the earlier one.
        assertEquals("Rs 1500", rowText(reloaded, 1, R.id.tv_title));
    }
}
