/*
 * Checks the chart screen by reading the HTML its WebView was given. The tests answer the chart
 * call with weeks of day objects and parse the table body back into rows of cells. They fix months
 * newest first, Monday-to-Sunday weeks padded from neighbouring months, star cells for empty days,
 * skipped unbracketed dates, and the no-data page on every failure.
 */
package com.fendeto.Activity;

import static com.fendeto.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendeto.Backend;
import com.fendeto.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class MarketChartListActivityTest {
    @Rule public Backend backend = new Backend();
    /**
     * What a cell holds for a day with no results: three star panels joined by line breaks.
     */
    private static final String EMPTY_DAY = "***<br/>***<br/>***";

    private MarketChartListActivity open() {
        // The extra key here is MarketId with a capital M, unlike the marketId the categories
        // screen takes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketChartListActivity.class).putExtra("MarketId", "7");
        return Robolectric.buildActivity(MarketChartListActivity.class, intent).setup().get();
    }

    /** The HTML the WebView was given, once the chart's answer has been handled. */
    private static String html(MarketChartListActivity activity) {
        ShadowWebView web = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview));
        // Waits until some HTML has been loaded, since the chart answer arrives asynchronously.
        assertTrue(await(() -> web.getLastLoadDataWithBaseURL() != null));
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** The table's body rows, each split into its cells' contents. */
    private static List<String[]> rows(String html) {
        // Adds 7, the length of "<tbody>", so the body starts after the tag.
        String body = html.substring(html.indexOf("<tbody>") + 7, html.indexOf("</tbody>"));
        // Splitting on <tr> leaves an empty piece before the first row, hence skip(1); cell tags,
        // weekend class included, are removed and </td> splits the cells. Example:
        // "<tr><td>A</td><td class='wknd'>B</td></tr>" gives ["A","B"].
        return Arrays.stream(body.split("<tr>")).skip(1)
                .map(r -> r.replace("</tr>", "").replaceAll("<td( class='wknd')?>", "").split("</td>")).toList();
    }

    private static String day(String date, String first, String second, String third) {
        return "{\"date\":\"" + date + "\",\"panelfirst\":\"" + first + "\",\"panelsecond\":\"" + second + "\",\"panelthird\":\"" + third + "\"}";
    }

    private void answerChart(String weeks) {
        backend.answer("getMarketChartList", "{\"status\":\"success\",\"chart\":" + weeks + "}");
    }

    @Test
    public void rendersEveryWeekOfEachMonthNewestFirst() {
        // Two weeks as sent, 1 Jun alone, then 30 Jun with 1 Jul; the screen must group days by
        // month, not by the weeks as sent.
        answerChart("[[" + day("Sunday(01 Jun 25)", "123", "6", "150") + "],[" + day("Monday(30 Jun 25)", "230", "5", "249") + ","
                + day("Tuesday(01 Jul 25)", "340", "7", "368") + "]]");
        MarketChartListActivity activity = open();
        String html = html(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("7", backend.form("getMarketChartList").get("market_id"));
        assertEquals("Market Chart", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        // The chart screen hides the wallet.
        assertEquals(View.GONE, activity.findViewById(R.id.wallet).getVisibility());
        assertTrue(html.contains("<th class='wknd'>SAT</th><th class='wknd'>SUN</th>"));

        List<String[]> rows = rows(html);
        assertEquals(11, rows.size());                             // July: 5 weeks, June: 6 weeks
        // July's last week comes first, and its range runs past the month into August.
        assertEquals("28 Jul 25 To 03 Aug 25", rows.get(0)[0]);
        // The week of 30 Jun to 6 Jul appears twice, once closing June and once opening July.
        String[] julyFirst = rows.get(4), juneLast = rows.get(5), juneFirst = rows.get(10);
        assertEquals("30 Jun 25 To 06 Jul 25", julyFirst[0]);
        assertEquals(EMPTY_DAY, julyFirst[1]);                      // 30 Jun lies outside July
        assertEquals("340<br/>7<br/>368", julyFirst[2]);
        assertEquals("30 Jun 25 To 06 Jul 25", juneLast[0]);
        assertEquals("230<br/>5<br/>249", juneLast[1]);
        assertEquals(EMPTY_DAY, juneLast[2]);                       // 1 Jul lies outside June
        assertEquals("26 May 25 To 01 Jun 25", juneFirst[0]);     // June starts on a Sunday: May pads the week
        for (int i = 1; i <= 6; i++) assertEquals(EMPTY_DAY, juneFirst[i]);
        assertEquals("123<br/>6<br/>150", juneFirst[7]);
        // 1 Jun 25 is a Sunday, so its cell carries the weekend class.
        assertTrue(html.contains("<td class='wknd'>123<br/>6<br/>150</td>"));

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPanelsShowStarsAndDatesWithoutBracketsAreSkipped() {
        // Tests how panels and dates are read: 2 Jul has no usable panel, 3 Jul has one, and the
        // September date lacks the bracketed form.
        answerChart("[[" + day("Wednesday(02 Jul 25)", "0", "***", " ") + "," + day("Thursday(03 Jul 25)", "456", "***", "0") + ","
                + day("Monday 01 Sep 25", "111", "2", "345") + "]]");
        String html = html(open());
        List<String[]> rows = rows(html);
        assertEquals(5, rows.size());                              // July alone: September's date had no brackets
        assertFalse(html.contains("111"));
        // Row 4 is July's first week, 30 Jun to 6 Jul, so 2 and 3 Jul sit in its Wednesday and
        // Thursday cells, 3 and 4.
        String[] week = rows.get(4);
        assertEquals(EMPTY_DAY, week[3]);                          // only "0", "***" and blank panels
        assertEquals("456<br/>***<br/>0", week[4]);              // one real panel: the day shows as sent
    }

    @Test
    public void everyFailureShowsTheNoDataPage() {
        // Five ways to fail: a failure status, an empty chart, weeks with no days, a 500 answer
        // and a dropped connection.
        MockResponse[] failures = {
                new MockResponse().setBody("{\"status\":\"failure\"}"),
                new MockResponse().setBody("{\"status\":\"success\",\"chart\":[]}"),
                new MockResponse().setBody("{\"status\":\"success\",\"chart\":[[],[]]}"),
                new MockResponse().setResponseCode(500),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)};
        for (MockResponse failure : failures) {
            backend.answer("getMarketChartList", failure);
            String html = html(open());
            // The HTML is passed as the assertion message, so a failing case prints what was
            // loaded.
            assertTrue(html, html.contains("No Chart Data Available"));
            assertFalse(html.contains("<table"));
        }
    }
}
