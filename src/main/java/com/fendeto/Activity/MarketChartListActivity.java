/*
 * Shows a market chart as an HTML calendar table inside a WebView, for the market id passed in the
 * launching intent. onCreate clears cookies, sets up the WebView and toolbar, then asks the
 * backend for the chart. A successful reply is flattened, indexed by date and rebuilt into
 * Monday-to-Sunday rows, month by month, with the newest week at the top. Any failure or empty
 * reply shows a plain "No Chart Data Available" page instead. Every page the WebView finishes
 * loading gets extra styling and weekend highlighting injected by script, and a progress dialog
 * covers each page load.
 */
package com.fendeto.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendeto.Classes.ProgressBar;
import com.fendeto.Connection.ApiConfig;
import com.fendeto.Connection.AppConfig;
import com.fendeto.Models.ChartDayListModel;
import com.fendeto.Models.DataResponse;
import com.fendeto.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketChartListActivity extends AppCompatActivity {

    /**
     * Only assigned in setToolbar; nothing in this class writes text into it.
     */
    public TextView wallet_balanceToolbar;
    WebView webView;

    /**
     * Read from the "MarketId" intent extra and sent as the only argument of the chart request; it
     * is null when the extra is absent.
     */
    String marketid;
    RelativeLayout wallet;

    /**
     * Covers the network request, while the separate dialog field covers WebView page loads; each
     * is shown and hidden by its own pair of calls.
     */
    ProgressBar progressBar;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_chart_list);

        marketid = getIntent().getStringExtra("MarketId");

        progressBar = new ProgressBar(this);

        // Passing null means no callback is wanted; flush then persists the emptied cookie store
        // before any page is loaded.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        // init must run before verifyApiDataAndLoadChart, because both response paths write into
        // webView and would fail on a null view.
        init();
        setToolbar();
        verifyApiDataAndLoadChart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // The true argument also deletes the disk cache, not only the in-memory one, so each
            // return to the screen starts without cached resources.
            webView.clearCache(true);
        }
    }

    private void init() {
        webView = findViewById(R.id.webview);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);

        initWebView();
    }

    /**
     * Shows the progress dialog, then enqueues the request asynchronously; with Retrofit on
     * Android the callbacks run on the main thread, which is why they can touch webView directly.
     * Every path ends in either buildChartFromApiData or showNoDataMessage.
     */
    private void verifyApiDataAndLoadChart() {
        progressBar.showDialog();

        ApiConfig apiConfig = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<DataResponse> call = apiConfig.getMarketChartList(marketid);

        call.enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // Hidden before any branching, so every outcome below dismisses it exactly once.
                progressBar.hideDiaolg();

                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();

                    // Compared case-insensitively, so "SUCCESS" or "Success" is accepted too; a
                    // null status counts as no data.
                    if (status != null && status.equalsIgnoreCase("success")) {
                        List<List<ChartDayListModel>> apiData = response.body().getChartdaylistmodel();

                        if (apiData != null && apiData.size() > 0) {
                            // One non-empty week is enough: for [[], null, [day]] the scan stops
                            // at the third entry and builds the chart, while [[], null] leads to
                            // the no-data page.
                            boolean hasData = false;
                            for (List<ChartDayListModel> weekData : apiData) {
                                if (weekData != null && weekData.size() > 0) {
                                    hasData = true;
                                    break;
                                }
                            }

                            if (hasData) {
                                buildChartFromApiData(apiData);
                            } else {
                                showNoDataMessage();
                            }
                        } else {
                            showNoDataMessage();
                        }
                    } else {
                        showNoDataMessage();
                    }
                } else {
                    // Reached for non-2xx HTTP codes or an empty body.
                    showNoDataMessage();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                progressBar.hideDiaolg();
                Log.e("MarketChartListActivity", "API Error: " + t.getMessage(), t);
                showNoDataMessage();
            }
        });
    }

    /**
     * The table layout comes from the parsed dates, not from how the API grouped days into weeks:
     * weeks are only flattened here, and the rows are regenerated as calendar weeks covering every
     * month from the earliest to the latest date found.
     */
    private void buildChartFromApiData(List<List<ChartDayListModel>> apiData) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'>");
        html.append("<style>");
        html.append("table{border-collapse:separate;border-spacing:0;width:100%;background:#FFFFFF !important;}");
        html.append("table.modern-table{border-radius:12px !important;box-shadow:0 6px 14px rgba(0,0,0,0.06) !important;overflow:hidden !important;}");
        html.append("table.modern-table th,table.modern-table td{padding:10px 12px !important;border-bottom:1px solid #E6EEF8 !important;border-right:1px solid #E6EEF8 !important;font-size:14px !important;line-height:18px !important;color:#0B2850 !important;}");
        html.append("table.modern-table th{font-weight:700 !important;background:#F7FAFF !important;color:#0B2850 !important;}");
        html.append("table.modern-table thead th{position:sticky !important;top:0 !important;z-index:2 !important;box-shadow:0 1px 0 #E6EEF8 !important;}");
        html.append("table.modern-table tbody tr:nth-child(even){background:#FBFDFF !important;}");
        html.append("table.modern-table tbody tr:hover{background:#F1F6FF !important;}");
        html.append("table.modern-table td:first-child,table.modern-table th:first-child{position:sticky !important;left:0 !important;background:linear-gradient(90deg,#F7FAFF 0%,#FFFFFF 40%) !important;z-index:1 !important;}");
        html.append("table.modern-table thead th:first-child{z-index:3 !important;}");
        html.append("table.modern-table td.wknd,table.modern-table th.wknd{background:#FFF7F7 !important;color:#B71C1C !important;}");
        html.append("td.wknd{color:#B71C1C !important;}");
        html.append("</style></head><body>");

        html.append("<table class='modern-table'><thead><tr>");
        // Week/calendar-like headers
        html.append("<th>Date</th><th>MON</th><th>TUE</th><th>WED</th><th>THU</th><th>FRI</th><th class='wknd'>SAT</th><th class='wknd'>SUN</th>");
        html.append("</tr></thead><tbody>");

        // Build a mapping of all days from API keyed by real date
        List<ChartDayListModel> allDays = new ArrayList<>();
        for (List<ChartDayListModel> week : apiData){
            if (week != null) allDays.addAll(week);
        }

        // Both patterns are identical on purpose: parsing then re-formatting normalises the key,
        // so a lenient parse of "5 Jul 25" and a parse of "05 Jul 25" both map to the key "05 Jul
        // 25", the same text the lookup later produces.
        SimpleDateFormat parseFmt = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
        SimpleDateFormat outFmt = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);

        Map<String, ChartDayListModel> dateKeyToItem = new HashMap<>();
        Date minDate = null;
        Date maxDate = null;

        // Entries whose date text does not parse are skipped and do not widen the range; when two
        // entries share a date, the later one replaces the earlier in the map.
        for (ChartDayListModel d : allDays) {
            Date real = extractDate(d != null ? d.getDate() : null, parseFmt);
            if (real == null) continue;
            String key = outFmt.format(real);
            dateKeyToItem.put(key, d);
            if (minDate == null || real.before(minDate)) minDate = real;
            if (maxDate == null || real.after(maxDate)) maxDate = real;
        }

        // Happens when no entry has a parseable date, even though the earlier check found
        // non-empty weeks; the single cell spans all eight columns.
        if (minDate == null || maxDate == null) {
            html.append("<tr><td colspan='8'>No Chart Data Available</td></tr>");
        } else {
            // Collect week rows from the first month to the last month
            List<String> allWeekRows = new ArrayList<>();

            // Normalize month range for iteration (first day of month)
            Calendar mStart = Calendar.getInstance(Locale.ENGLISH);
            Calendar mEnd = Calendar.getInstance(Locale.ENGLISH);
            Calendar cursor = Calendar.getInstance(Locale.ENGLISH);

            // Start at first day of minDate month
            mStart.setTime(minDate);
            // Every date here was parsed from day-month-year text, so all of them sit at the same
            // midnight, which keeps the before and after comparisons below purely date-based.
            mStart.set(Calendar.DAY_OF_MONTH, 1);
            // End at first day of maxDate month
            Calendar lastMonth = Calendar.getInstance(Locale.ENGLISH);
            lastMonth.setTime(maxDate);
            lastMonth.set(Calendar.DAY_OF_MONTH, 1);

            // Runs once per calendar month, inclusive of both ends: data from 28 Jun to 3 Aug
            // gives three passes, for June, July and August.
            while (!mStart.after(lastMonth)) {
                // Month bounds for current month
                mEnd.setTime(mStart.getTime());
                // getActualMaximum accounts for month length and leap years, for example 29 for
                // February 2024 and 28 for February 2023.
                mEnd.set(Calendar.DAY_OF_MONTH, mStart.getActualMaximum(Calendar.DAY_OF_MONTH));

                // Week start = Monday of the week containing mStart (first day of month)
                cursor.setTime(mStart.getTime());
                cursor.setFirstDayOfWeek(Calendar.MONDAY);
                int dow = cursor.get(Calendar.DAY_OF_WEEK);
                // Java Calendar: SUN=1,MON=2,...SAT=7
                int delta;
                // Moves back to the Monday on or before the 1st: a month starting on a Wednesday
                // (DAY_OF_WEEK 4) gives delta 2, and one starting on a Sunday gives delta 6.
                if (dow == Calendar.MONDAY) delta = 0; else if (dow == Calendar.SUNDAY) delta = 6; else delta = dow - Calendar.MONDAY;
                cursor.add(Calendar.DAY_OF_MONTH, -delta);
                // If that Monday is after month start, pull one week back
                if (cursor.after(mStart)) cursor.add(Calendar.DAY_OF_MONTH, -7);

                // Iterate weeks from cursor while the week's Monday is <= month end
                while (!cursor.after(mEnd)) {
                    // A row is emitted for every Monday up to the month's last day, so February
                    // 2021, which starts on a Monday and has 28 days, gives exactly four rows. A
                    // week that straddles two months appears twice, once per month, each copy
                    // filling only that month's days.
                    Calendar weekStart = (Calendar) cursor.clone();
                    Calendar weekEnd = (Calendar) cursor.clone();
                    weekEnd.add(Calendar.DAY_OF_MONTH, 6);

                    StringBuilder weekRow = new StringBuilder();
                    // The label always covers the full Monday-to-Sunday span, even when some of
                    // its days belong to the neighbouring month.
                    String dateRange = outFmt.format(weekStart.getTime()) + " To " + outFmt.format(weekEnd.getTime());
                    weekRow.append("<tr>");
                    weekRow.append("<td>").append(dateRange).append("</td>");
                    // For each day Mon..Sun, place content if date falls in this month; otherwise show ***
                    for (int i = 0; i < 7; i++) {
                        Calendar dayCal = (Calendar) weekStart.clone();
                        dayCal.add(Calendar.DAY_OF_MONTH, i);
                        // Inclusive on both ends; dayCal, mStart and mEnd share the same time of
                        // day, so the 1st and the last day of the month both count as inside.
                        boolean inThisMonth = !dayCal.getTime().before(mStart.getTime()) && !dayCal.getTime().after(mEnd.getTime());
                        
                        // SAT (index 5) and SUN (index 6) get highlighted
                        String cellClass = (i == 5 || i == 6) ? " class='wknd'" : "";
                        
                        if (!inThisMonth) {
                            // Days outside the current month get the same three-line placeholder
                            // as days with no data, so the two cases look identical in the table.
                            weekRow.append("<td").append(cellClass).append(">***<br/>***<br/>***</td>");
                            continue;
                        }
                        // Formatted with the same pattern as the keys stored from the API, so a
                        // lookup matches whenever the API supplied that calendar date.
                        String key = outFmt.format(dayCal.getTime());
                        ChartDayListModel item = dateKeyToItem.get(key);
                        // An item whose three panels are all null, blank, "0" or "***" counts as
                        // empty. Otherwise each panel is shown as it stands, with only null
                        // replaced: panels ("12", null, "0") render as 12, *** and 0.
                        if (item != null && hasData(item)){
                            String p1 = item.getPanelfirst() != null ? item.getPanelfirst() : "***";
                            String p2 = item.getPanelsecond() != null ? item.getPanelsecond() : "***";
                            String p3 = item.getPanelthird() != null ? item.getPanelthird() : "***";
                            weekRow.append("<td").append(cellClass).append(">");
                            weekRow.append(p1).append("<br/>");
                            weekRow.append(p2).append("<br/>");
                            weekRow.append(p3);
                            weekRow.append("</td>");
                        } else {
                            weekRow.append("<td").append(cellClass).append(">***<br/>***<br/>***</td>");
                        }
                    }
                    weekRow.append("</tr>");
                    allWeekRows.add(weekRow.toString());
                    cursor.add(Calendar.DAY_OF_MONTH, 7);
                }

                // Move to next month start
                mStart.add(Calendar.MONTH, 1);
                mStart.set(Calendar.DAY_OF_MONTH, 1);
            }

            // Reverse: final month and its week dates at top, oldest months below
            for (int i = allWeekRows.size() - 1; i >= 0; i--) {
                html.append(allWeekRows.get(i));
            }
        }

        html.append("</tbody></table></body></html>");
        // A null base URL loads the string as a standalone page; this load also fires
        // onPageStarted and onPageFinished, so the dialog shows and the injected styles are
        // applied to this table as well.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
    }

    /**
     * Uses the text between the first '(' and the first ')', so "Saturday(05 Jul 25)" yields 05
     * Jul 25. It returns null for null input, missing or empty parentheses, or text that does not
     * parse.
     */
    private Date extractDate(String raw, SimpleDateFormat parseFmt){
        if (raw == null) return null;
        int open = raw.indexOf('(');
        int close = raw.indexOf(')');
        if (open != -1 && close != -1 && close > open + 1) {
            String onlyDate = raw.substring(open + 1, close).trim();
            try { return parseFmt.parse(onlyDate); } catch (ParseException e) { return null; }
        }
        return null;
    }

    /**
     * Sorts a copy so the caller's list is left unchanged; Collections.sort is stable, so days
     * with equal order keep their input order, and unrecognised names (order 99) sink to the end.
     */
    private List<ChartDayListModel> sortDaysByWeekOrder(List<ChartDayListModel> days) {
        List<ChartDayListModel> sorted = new ArrayList<>(days);

        // Sort by weekday order: Mon < Tue < Wed < Thu < Fri < Sat < Sun
        Collections.sort(sorted, new Comparator<ChartDayListModel>() {
            @Override
            public int compare(ChartDayListModel d1, ChartDayListModel d2) {
                int order1 = getDayOrder(d1.getDate());
                int order2 = getDayOrder(d2.getDate());
                return Integer.compare(order1, order2);
            }
        });

        return sorted;
    }

    private int getDayOrder(String dateString) {
        // A null or empty string ranks after every weekday.
        if (dateString == null || dateString.isEmpty()) return 99;

        // Matching uses only the first three letters, case-insensitively, so "Saturday(05 Jul 25)"
        // and "SAT" both rank 6.
        String dateLower = dateString.toLowerCase().trim();

        if (dateLower.startsWith("mon")) return 1;
        if (dateLower.startsWith("tue")) return 2;
        if (dateLower.startsWith("wed")) return 3;
        if (dateLower.startsWith("thu")) return 4;
        if (dateLower.startsWith("fri")) return 5;
        if (dateLower.startsWith("sat")) return 6;
        if (dateLower.startsWith("sun")) return 7;

        return 99;
    }

    private boolean hasData(ChartDayListModel day) {
        String panel1 = day.getPanelfirst();
        String panel2 = day.getPanelsecond();
        String panel3 = day.getPanelthird();

        return (panel1 != null && !panel1.trim().isEmpty() && !panel1.equals("0") && !panel1.equals("***")) ||
                (panel2 != null && !panel2.trim().isEmpty() && !panel2.equals("0") && !panel2.equals("***")) ||
                (panel3 != null && !panel3.trim().isEmpty() && !panel3.equals("0") && !panel3.equals("***"));
    }

    /**
     * Returns "min To max" over the dates that parse from the week's entries, and an empty string
     * for a null or empty list. When no date parses, it falls back to the first entry's raw date
     * text.
     */
    private String getWeekDateRange(List<ChartDayListModel> weekData) {
        if (weekData == null || weekData.isEmpty()) return "";

        SimpleDateFormat parseFmt = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
        SimpleDateFormat outFmt = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);

        Date min = null;
        Date max = null;

        for (ChartDayListModel day : weekData) {
            String raw = day != null ? day.getDate() : null;
            if (raw == null) continue;
            String onlyDate = null;
            // Take the text inside parentheses: e.g. "Saturday(05 Jul 25)" -> "05 Jul 25"
            int open = raw.indexOf('(');
            int close = raw.indexOf(')');
            if (open != -1 && close != -1 && close > open + 1) {
                onlyDate = raw.substring(open + 1, close);
            }
            if (onlyDate == null || onlyDate.trim().isEmpty()) continue;

            try {
                Date d = parseFmt.parse(onlyDate.trim());
                if (d == null) continue;
                if (min == null || d.before(min)) min = d;
                if (max == null || d.after(max)) max = d;
            } catch (ParseException ignored) {
            }
        }

        if (min != null && max != null) {
            return outFmt.format(min) + " To " + outFmt.format(max);
        }
        if (min != null) return outFmt.format(min);

        return weekData.get(0).getDate();
    }

    /**
     * Replaces whatever the WebView is showing; as with the chart, this load also runs the page
     * callbacks and the script injection, which finds no table and returns early.
     */
    private void showNoDataMessage() {
        String html = "<html><body style='text-align:center;padding:50px;font-size:20px;color:#666;'>No Chart Data Available</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * Skips an activity that is finishing or destroyed, and never stacks a second dialog while one
     * is already visible.
     */
    public void showProgressDialog() {
        if (isFinishing()) return;
        if (isDestroyed()) return;
        if (dialog != null && dialog.isShowing()) return;

        dialog = new Dialog(this);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setTitle(null);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.show();
    }

    /**
     * The reference is cleared in finally even when dismiss throws, so the next showProgressDialog
     * always builds a fresh dialog rather than reusing a broken one.
     */
    private void hideProgressDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (Exception ignored) {
            } finally {
                dialog = null;
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    private void initWebView() {
        // LOAD_NO_CACHE together with the clear calls means every load goes to the network or the
        // supplied data, never to stored copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        webView.setWebChromeClient(new MyWebChromeClient(this));

        webView.setWebViewClient(new WebViewClient() {

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                showProgressDialog();
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Appends cache-busting parameters only once: a link with no query gets
                // "?_t=<ms>&nocache=<ms>&rand=<0..999999>&force_reload=1", one with a query gets
                // the same joined with "&". The "_t=" check stops the reload from being altered
                // again. Returning true means the WebView loads only the rewritten URL.
                if (!url.contains("_t=")) {
                    long timestamp = System.currentTimeMillis();
                    long random = (long) (Math.random() * 1000000);
                    String separator = url.contains("?") ? "&" : "?";
                    url = url + separator + "_t=" + timestamp + "&nocache=" + timestamp + "&rand=" + random + "&force_reload=1";
                }

                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The dialog is hidden before the script runs, and the styles are re-applied after
                // every finished page, including the generated chart.
                hideProgressDialog();
                // Inject modern styling and sticky header after page load
                injectModernTableStyles();
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any failing resource also hides the dialog, so a broken load never leaves it
                // stuck on screen.
                hideProgressDialog();
                invalidateOptionsMenu();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private void injectModernTableStyles() {
        // Repeats the embedded table styles and adds a section-divider rule. The script marks
        // every table as modern-table, finds the first table's header row and tags the columns
        // whose header text is sat, saturday, sun or sunday. For the generated chart these are
        // header indexes 6 and 7, because the Date cell comes first, and the same indexes are
        // tagged in every row; rows without that many cells, like the colspan message row, are
        // skipped by the guard. A scroll event is then fired after 50 ms.
        String css = "table{border-collapse:separate;border-spacing:0;width:100%;background:#FFFFFF !important;}" +
                "table.modern-table{border-radius:12px !important;box-shadow:0 6px 14px rgba(0,0,0,0.06) !important;overflow:hidden !important;}" +
                "table.modern-table th,table.modern-table td{padding:10px 12px !important;border-bottom:1px solid #E6EEF8 !important;border-right:1px solid #E6EEF8 !important;font-size:14px !important;line-height:18px !important;color:#0B2850 !important;}" +
                "table.modern-table th{font-weight:700 !important;background:#F7FAFF !important;color:#0B2850 !important;}" +
                "table.modern-table thead th{position:sticky !important;top:0 !important;z-index:2 !important;box-shadow:0 1px 0 #E6EEF8 !important;}" +
                "table.modern-table tbody tr:nth-child(even){background:#FBFDFF !important;}" +
                "table.modern-table tbody tr:hover{background:#F1F6FF !important;}" +
                "table.modern-table td:first-child,table.modern-table th:first-child{position:sticky !important;left:0 !important;background:linear-gradient(90deg,#F7FAFF 0%,#FFFFFF 40%) !important;z-index:1 !important;}" +
                "table.modern-table thead th:first-child{z-index:3 !important;}" +
                "table.modern-table td.wknd,table.modern-table th.wknd{background:#FFF7F7 !important;color:#B71C1C !important;}" +
                "table.modern-table .section-divider td{border-top:2px solid #FFA54C !important;}";
        
        // JavaScript with smart weekend column detection (Saturday/Sunday)
        String js = "(function(){" +
                "var tables=document.querySelectorAll('table');" +
                "if(!tables.length){return;}" +
                "var style=document.createElement('style');" +
                "style.type='text/css';" +
                "style.appendChild(document.createTextNode('" + css.replace("\\n", " ").replace("\"", "\\\"") + "'));" +
                "document.head.appendChild(style);" +
                "tables.forEach(function(t){t.classList.add('modern-table');});" +
                "var headRow=null;var headerCells=null;var t=tables[0];" +
                "if(t.tHead&&t.tHead.rows.length){headRow=t.tHead.rows[0];}else{headRow=t.rows[0];}" +
                "if(headRow){" +
                "headerCells=headRow.querySelectorAll('th,td');" +
                "var weekendIdx=[];" +
                "for(var i=0;i<headerCells.length;i++){" +
                "var txt=(headerCells[i].textContent||'').trim().toLowerCase();" +
                "if(txt==='sat'||txt==='saturday'||txt==='sun'||txt==='sunday'){" +
                "weekendIdx.push(i);" +
                "headerCells[i].classList.add('wknd');" +
                "}" +
                "}" +
                "if(weekendIdx.length){" +
                "var rows=t.querySelectorAll('tr');" +
                "rows.forEach(function(r){" +
                "weekendIdx.forEach(function(idx){" +
                "if(r.children&&r.children[idx]){r.children[idx].classList.add('wknd');}" +
                "});" +
                "});" +
                "}" +
                "}" +
                "setTimeout(function(){var ev=new Event('scroll');window.dispatchEvent(ev);},50);" +
                "})();";
        try {
            // If evaluateJavascript throws, the same script is run through a javascript: URL
            // instead.
            webView.evaluateJavascript(js, null);
        } catch (Throwable ignore) {
            webView.loadUrl("javascript:" + js);
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog window is left attached to the finishing
        // activity.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Requires the layout's toolbar to contain the wallet, wallet_balanceToolbar and toolbarTitle
     * views; getSupportActionBar is non-null only because setSupportActionBar ran first.
     */
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        wallet = toolbar.findViewById(R.id.wallet);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wallet_balanceToolbar = toolbar.findViewById(R.id.wallet_balanceToolbar);
        TextView textviewtoolbar = toolbar.findViewById(R.id.toolbarTitle);
        textviewtoolbar.setText(getString(R.string.marketchart));
        // Hide wallet box on this screen
        wallet.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back action.
        onBackPressed();
        return true;
    }

}
