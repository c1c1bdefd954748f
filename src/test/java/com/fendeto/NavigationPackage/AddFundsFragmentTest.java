/*
 * Drives the add-funds flow of HomePageActivity end to end against the Backend rule. setUp stores
 * member "M1" and scripts the admin details (UPI id, name, deposit limits, PhonePe note), a
 * transaction id, a successful addMoney and a profile balance. launch builds the activity and
 * waits for the minimum-amount label, which shows the admin details arrived. Tests choose an
 * amount and a payment card, tap add money, take the UPI intent the activity started, and feed the
 * payment app's result back as an activity result. They then check the addMoney form, toasts,
 * balance and which cards are visible. Payment apps are made present through the shadow package
 * manager.
 */
package com.fendeto.NavigationPackage;

import static com.fendeto.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendeto.Activity.HomePageActivity;
import com.fendeto.Backend;
import com.fendeto.Models.ProfileDetailsModal;
import com.fendeto.R;
import com.fendeto.RoomDatabase.ProfileDetailConverter;
import com.fendeto.RoomDatabase.ProfileDetailListTable;
import com.fendeto.RoomDatabase.RoomViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class AddFundsFragmentTest {
    @Rule public Backend backend = new Backend();
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity activity;

    @Before
    public void setUp() {
        // Stored before any launch, so every request carries member_id "M1".
        RuntimeEnvironment.getApplication().getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE)
                .edit().putString("CustomerId", "M1").commit();
        // The max "10000" is expected to display with grouping as "10,000", while the min "100"
        // displays as sent.
        backend.answer("getAdminDetails", "{\"status\":\"success\",\"admin_details\":[{\"upi_id\":\"admin@upi\",\"admin_name\":\"Admin\","
                + "\"min_deposit_rate\":\"100\",\"max_deposite_rate\":\"10000\",\"phonepe_upinote\":\"PhonePe note\"}]}");
        backend.answer("getTransectionId", "{\"status\":\"success\",\"transection_id\":\"T1\"}");
        backend.answer("addMoney", "{\"status\":\"success\"}");
        backend.answer("getProfileDetails", "{\"status\":\"success\",\"profile_details\":[{\"member_wallet_balance\":\"600\"}]}");
    }

    private HomePageActivity launch() {
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
        // The label acts as a readiness gate: later taps validate against these limits and build
        // the payment from the admin UPI id and name.
        assertTrue(await(() -> text(R.id.txt_minamount).equals("Min: \u20b9100")));
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Without an installed package the app check fails and the flow stops at the "not
        // installed" toast, as noPaymentWithoutTheAppOrTheAdminUpi expects for Paytm.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Enters 500, chooses PhonePe, taps add money and returns the payment intent the app launched. */
    private Intent startPhonePePayment() {
        install("com.phonepe.app");
        click(R.id.quick_500);
        click(R.id.layoutPhonepe);
        return tapAddMoney();
    }

    /** Each launch of the payment app takes one result: a new tap starts the next payment. */
    private Intent tapAddMoney() {
        click(R.id.addmoney);
        ShadowActivity shadow = shadowOf(activity);
        // The payment intent is started only after the transaction id reply, so its arrival is
        // awaited. peek leaves it queued and get then removes it, so the next tap's intent is the
        // next in line.
        assertTrue(await(() -> shadow.peekNextStartedActivity() != null));
        return shadow.getNextStartedActivity();
    }

    private void paymentAppAnswers(Intent payment, String response) {
        // Delivers the result as if the started payment intent returned, with a "response" extra
        // of key=value pairs joined by "&".
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    @Test
    public void depositRunsFromAmountToCreditedWallet() {
        launch();
        // "600" comes from the getProfileDetails answer scripted in setUp.
        assertTrue(await(() -> text(R.id.txtWalletBalance).equals("\u20b9600")));
        assertEquals("M1", backend.form("getProfileDetails").get("member_id"));
        assertEquals("Max: \u20b910,000", text(R.id.txt_maxamount));
        assertEquals("PhonePe note", text(R.id.txt_phonepenote));
        Intent payment = startPhonePePayment();
        assertEquals("M1", backend.form("getTransectionId").get("member_id"));
        assertEquals("com.phonepe.app", payment.getPackage());
        Uri uri = payment.getData();
        assertEquals("upi", uri.getScheme());
        assertEquals("admin@upi", uri.getQueryParameter("pa"));
        assertEquals("Admin", uri.getQueryParameter("pn"));
        // The amount 500 appears as "500.0" in the URI but as "500" in the addMoney form.
        assertEquals("500.0", uri.getQueryParameter("am"));
        assertEquals("T1", uri.getQueryParameter("tr"));
        assertEquals("INR", uri.getQueryParameter("cu"));

        // Rescripted before the result arrives, so the profile refresh after crediting can return
        // 1100.
        backend.answer("getProfileDetails", "{\"status\":\"success\",\"profile_details\":[{\"member_wallet_balance\":\"1100\"}]}");
        paymentAppAnswers(payment, "txnId=U1&responseCode=00&Status=SUCCESS");
        assertTrue(await(() -> activity.findViewById(R.id.successAddmoneyCard).getVisibility() == View.VISIBLE));
        Map<String, String> credit = backend.form("addMoney");
        assertEquals("M1", credit.get("member_id"));
        assertEquals("500", credit.get("amount"));
        assertEquals("T1", credit.get("transaction_id"));
        assertEquals("PhonePe", credit.get("payment_type"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_addFunds).getVisibility());
        assertTrue(await(() -> text(R.id.txtWalletBalance).equals("\u20b91100")));
        click(R.id.successAddMoneyBtn);
        // The success button is expected to start HomePageActivity again.
        assertEquals(HomePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amountRulesAndTheirMessages() {
        launch();
        EditText amount = activity.findViewById(R.id.wallet_amount_add);
        click(R.id.addmoney);
        assertEquals("enter amount", String.valueOf(amount.getError()));
        amount.setText("5a0");
        // Typing "5a0" leaves "50" behind the currency sign: the field is expected to drop
        // non-digits and keep its prefix.
        assertEquals("\u20b950", amount.getText().toString());
        click(R.id.addmoney);
        // 50 is below the admin minimum of 100.
        assertEquals("Minimum Deposit Amount is \u20b9100", ShadowToast.getTextOfLatestToast());
        amount.setText("20000");
        click(R.id.addmoney);
        // 20000 is above the admin maximum of 10000.
        assertEquals("Maximum Deposit Amount is \u20b910000", ShadowToast.getTextOfLatestToast());
        click(R.id.quick_1000);
        assertEquals("\u20b91000", amount.getText().toString());
        click(R.id.addmoney);
        assertEquals("Please select any payment app", ShadowToast.getTextOfLatestToast());
        // None of the rejected taps reached the network, so validation runs before any transaction
        // id request.
        assertEquals(0, backend.count("getTransectionId"));
    }

    @Test
    public void tappingACardSelectsItAndTappingAgainUnselects() {
        launch();
        click(R.id.layoutPhonepe);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_phonepe).getVisibility());
        // Selecting shows the check mark and recolours the title. The next steps show that
        // choosing a second card clears the first, so only one app is selected at a time.
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.phonepeTitle)).getCurrentTextColor());
        click(R.id.layoutPaytm);
        assertEquals(View.GONE, activity.findViewById(R.id.check_phonepe).getVisibility());
        assertEquals(0xFF333333, ((TextView) activity.findViewById(R.id.phonepeTitle)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_paytm).getVisibility());
        // A second tap on the selected card clears it, so add money again asks for a payment app.
        click(R.id.layoutPaytm);
        assertEquals(View.GONE, activity.findViewById(R.id.check_paytm).getVisibility());
        click(R.id.quick_500);
        click(R.id.addmoney);
        assertEquals("Please select any payment app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPaymentWithoutTheAppOrTheAdminUpi() {
        launch();
        click(R.id.quick_500);
        click(R.id.layoutPaytm);
        click(R.id.addmoney);
        assertTrue(await(() -> ShadowToast.showedToast("Paytm app not installed. Please install it first.")));
        // Clearing the static upi_id after launch makes the next tap find no admin UPI.
        HomePageActivity.upi_id = null;
        click(R.id.addmoney);
        assertTrue(await(() -> ShadowToast.showedToast("Admin UPI not configured. Please contact admin.")));
        // Neither refusal launched a payment intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyAConfirmedSuccessCreditsAndOnlyOnce() {
        launch();
        Intent payment = startPhonePePayment();
        // SUBMITTED with code 00 counts as pending, not success, so nothing is credited.
        paymentAppAnswers(payment, "Status=SUBMITTED&responseCode=00");
        assertEquals("Payment is still processing. Please complete payment and try again.", ShadowToast.getTextOfLatestToast());
        // Each retry taps add money again, which fetches a transaction id and launches a new
        // payment; the result is delivered against that new intent.
        paymentAppAnswers(tapAddMoney(), "Status=FAILURE&responseCode=ZD");
        assertEquals("Payment Failed or Cancelled", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED with no data gives the cancel toast instead of the failure toast.
        shadowOf(activity).receiveResult(tapAddMoney(), Activity.RESULT_CANCELED, null);
        assertEquals("Payment Cancelled", ShadowToast.getTextOfLatestToast());
        // None of the three non-success outcomes sent addMoney.
        assertEquals(0, backend.count("addMoney"));

        paymentAppAnswers(tapAddMoney(), "Status=SUCCESS&responseCode=00");
        assertTrue(await(() -> backend.count("addMoney") == 1 && activity.findViewById(R.id.successAddmoneyCard).getVisibility() == View.VISIBLE));
        // The app is expected to refuse a second credit for a transaction id it has already
        // processed, locally and without calling addMoney.
        paymentAppAnswers(tapAddMoney(), "Status=SUCCESS&responseCode=00");   // the backend hands out T1 again
        assertEquals("This transaction has already been processed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.count("addMoney"));
    }

    /** The screen goes (a rotation, or the system ending it) while the transaction id is on its way. */
    @Test
    public void theTransactionIdAnswerAfterTheScreenWentIsDropped() {
        // The reply's headers are delayed by 1 s so the activity can be destroyed while the
        // request is in flight. The two policies end that request differently: the connection
        // drops mid-body, or it stays open. Each pass launches a fresh activity.
        for (SocketPolicy policy : new SocketPolicy[] {SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY, SocketPolicy.KEEP_OPEN}) {
            backend.answer("getTransectionId", new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS)
                    .setBody("{\"status\":\"success\",\"transection_id\":\"T1\"}").setSocketPolicy(policy));
            launch();
            install("com.phonepe.app");
            click(R.id.quick_500);
            click(R.id.layoutPhonepe);
            click(R.id.addmoney);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The progress dialog is expected to be showing while the transaction id is requested.
            assertTrue(progress.isShowing());
            // Destroying mid-request, as a rotation or the system would, must dismiss the dialog
            // and drop the late reply or failure without starting a payment.
            controller.pause().stop().destroy();
            assertTrue(await(() -> !progress.isShowing()));
        }
    }

    @Test
    public void theBackendsRefusalKeepsTheFormAndShowsItsMessage() {
        // Overrides setUp's successful addMoney; registered before launch, like the other answers.
        backend.answer("addMoney", "{\"status\":\"failure\",\"message\":\"Unknown transaction\"}");
        launch();
        paymentAppAnswers(startPhonePePayment(), "Status=SUCCESS&responseCode=00");
        assertTrue(await(() -> ShadowToast.showedToast("Unknown transaction")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_addFunds).getVisibility());
        // The refusal leaves the form visible and keeps the success card hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.successAddmoneyCard).getVisibility());
    }

    @Test
    public void theCachedProfileShowsTheBalanceWhenTheProfileIsRefused() {
        // With the profile refused, the Room cache inserted below is the only source of the
        // balance.
        backend.answer("getProfileDetails", "{\"status\":\"failure\"}");
        ProfileDetailsModal cached = ProfileDetailConverter.toList("[{\"member_wallet_balance\":\"321\"}]").get(0);
        // Inserted before launch so the activity can fall back to it when the network answer is a
        // failure; the static wallet_amt is expected to take the cached value as well.
        new RoomViewModel(RuntimeEnvironment.getApplication()).InsertProfileDetailList(new ProfileDetailListTable(java.util.List.of(cached)));
        launch();
        assertTrue(await(() -> text(R.id.txtWalletBalance).equals("\u20b9321")));
        assertEquals("321", HomePageActivity.wallet_amt);
    }
}
