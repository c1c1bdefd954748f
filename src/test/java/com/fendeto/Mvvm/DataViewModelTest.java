/*
 * Tests DataViewModel against the Backend rule. Each test scripts JSON answers, triggers a
 * view-model getter, waits for the returned LiveData to reach an expected list size, and checks
 * the form fields that were sent. Answers are lists of empty objects whose lengths identify which
 * reply arrived. A member id is stored in the "CustomerDetails" preferences before the view model
 * is built. failureThenSuccess records a holder's history across a failure reply, to show which
 * holders publish a failure's list and which keep their value.
 */
package com.fendeto.Mvvm;

import static com.fendeto.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.fendeto.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DataViewModelTest {
    @Rule public Backend backend = new Backend();
    private Application app;
    private DataViewModel viewModel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before the view model is constructed, since the tests expect its requests to
        // carry "M1".
        signIn("M1");
        viewModel = new DataViewModel(app);
    }

    private void signIn(String memberId) {
        // commit() writes synchronously, so the id is readable as soon as the next request reads
        // preferences.
        app.getSharedPreferences("CustomerDetails", Context.MODE_PRIVATE).edit().putString("CustomerId", memberId).commit();
    }

    /** A JSON list of n empty objects: the sizes tell the answers apart. */
    private static String items(int n) {
        StringBuilder b = new StringBuilder("[");
        // For n = 3 this yields "[{},{},{}]", and n = 0 yields "[]".
        for (int i = 0; i < n; i++) b.append(i == 0 ? "{}" : ",{}");
        return b.append("]").toString();
    }

    private static int size(LiveData<? extends List<?>> data) {
        // -1 means nothing has been published yet, which differs from an empty list's 0.
        return data.getValue() == null ? -1 : data.getValue().size();
    }

    @Test
    public void getterReceivesTheBackendsListForTheStoredMember() {
        backend.answer("getPaymentDetaislList", "{\"status\":\"success\",\"payment_list\":" + items(2) + "}");
        LiveData<? extends List<?>> payments = viewModel.fetchSavePaymentList();
        // The size 2 can only come from items(2), so passing proves the backend's list reached the
        // holder.
        assertTrue(await(() -> size(payments) == 2));
        assertEquals("M1", backend.form("getPaymentDetaislList").get("member_id"));
    }

    @Test
    public void walletBalanceWhatsappNumberAndMemberDetailAppearFromTheirAnswers() {
        backend.answer("getProfileDetails", "{\"status\":\"success\",\"profile_details\":[{\"member_wallet_balance\":\"250\"}]}");
        backend.answer("getAdminDetails", "{\"status\":\"success\",\"admin_details\":[{\"whatsappNumber\":\"9000000001\"}]}");
        backend.answer("getMemberDetail", "{\"status\":\"success\",\"member_details\":" + items(1) + "}");
        // All three answers are registered before any call, so the requests may complete in any
        // order.
        viewModel.profileDetails();
        LiveData<String> whatsapp = viewModel.getAdminDetailswhatsp();
        LiveData<? extends List<?>> member = viewModel.getMemberDetail();
        assertTrue(await(() -> "250".equals(viewModel.getwalletbalance().getValue())));
        assertTrue(await(() -> "9000000001".equals(whatsapp.getValue())));
        assertTrue(await(() -> size(member) == 1));
        assertEquals("M1", backend.form("getMemberDetail").get("member_id"));
    }

    @Test
    public void oneAnswerFillsTheFiveNumberLists() {
        backend.answer("getGameNumber", "{\"status\":\"success\",\"single_digit\":" + items(1) + ",\"double_digit\":" + items(2)
                + ",\"single_pana\":" + items(3) + ",\"double_pana\":" + items(4) + ",\"triple_pana\":" + items(5) + "}");
        LiveData<? extends List<?>> triple = viewModel.gettriplepanamodel();
        // Only the triple list is awaited. The other four are then read straight from
        // FetchDataRepository's static holders, which the test expects the same single
        // getGameNumber answer to have filled.
        assertTrue(await(() -> size(triple) == 5));
        assertEquals(1, size(FetchDataRepository.singledigitmodel));
        assertEquals(2, size(FetchDataRepository.doubledigitmodel));
        assertEquals(3, size(FetchDataRepository.singlepanamdoel));
        assertEquals(4, size(FetchDataRepository.doublepanamodel));
    }

    @Test
    public void delhiListAndRateFillTogether() {
        backend.answer("getDelhiMarket", "{\"status\":\"success\",\"market_list\":" + items(3) + ",\"delhi_rate\":\"9.5\"}");
        LiveData<? extends List<?>> markets = viewModel.getdelhimarket();
        assertTrue(await(() -> size(markets) == 3));
        // The rate is not awaited; it is expected to be set by the same answer before or together
        // with the list.
        assertEquals("9.5", viewModel.getdelhirate().getValue());
    }

    /**
     * Sends a failure answer carrying a one-item list, then a success answer with three items; the
     * holder's history shows whether the failure's list was published in between.
     */
    private List<?> failureThenSuccess(String call, String field, Supplier<LiveData<? extends List<?>>> start) {
        String failure = "{\"status\":\"failure\",\"" + field + "\":" + items(1) + "}";
        backend.answer(call, "{\"status\":\"success\",\"" + field + "\":" + items(2) + "}");
        // The first success fills the holder with two items, giving a known baseline for the
        // history.
        LiveData<? extends List<?>> data = start.get();
        assertTrue(await(() -> size(data) == 2));
        List<List<?>> seen = new ArrayList<>();
        // observeForever delivers the current value at once, so the recorded history always starts
        // with 2.
        data.observeForever(seen::add);
        // The count is taken before the failure because a failure may publish nothing, and the
        // wait below needs something that changes.
        int sent = backend.count(call);
        backend.answer(call, failure);
        start.get();
        // Waiting on the request count, not the data, since a holder that keeps its value on
        // failure offers no change to wait for.
        assertTrue(await(() -> backend.count(call) > sent));
        backend.answer(call, "{\"status\":\"success\",\"" + field + "\":" + items(3) + "}");
        start.get();
        assertTrue(await(() -> size(data) == 3));
        List<Integer> sizes = new ArrayList<>();
        for (List<?> l : seen) sizes.add(l == null ? -1 : l.size());
        // For example, [2, 3] means the failure's one-item list was never published, and [2, 1, 3]
        // means it was.
        return sizes;
    }

    @Test
    public void nonSuccessKeepsProfilePaymentsAndNumbersButReplacesAdminAndRefer() {
        // The expectations: profile, payment and game-number holders ignore a failure answer,
        // while the admin and refer holders publish the failure's list.
        assertEquals(List.of(2, 3), failureThenSuccess("getProfileDetails", "profile_details", () -> viewModel.profileDetails()));
        assertEquals(List.of(2, 3), failureThenSuccess("getPaymentDetaislList", "payment_list", () -> viewModel.fetchSavePaymentList()));
        assertEquals(List.of(2, 3), failureThenSuccess("getGameNumber", "single_digit", () -> viewModel.getsingledigit()));
        assertEquals(List.of(2, 1, 3), failureThenSuccess("getAdminDetails", "admin_details", () -> viewModel.fetchadmindetailmodel()));
        assertEquals(List.of(2, 1, 3), failureThenSuccess("getReferEarnDetail", "refer_details", () -> viewModel.getReferEarnDetail()));
    }

    @Test
    public void getMessagesReadsTheMemberIdAgainBeforeSending() {
        backend.answer("getMessages", "{\"status\":\"success\",\"messages\":" + items(1) + "}");
        // The member changes after the view model was built; the expected "M2" shows that
        // getMessages reads preferences at call time rather than using an id kept from
        // construction.
        signIn("M2");
        LiveData<? extends List<?>> messages = viewModel.getMessages(app);
        assertTrue(await(() -> size(messages) == 1));
        assertEquals("M2", backend.form("getMessages").get("member_id"));
    }
}
