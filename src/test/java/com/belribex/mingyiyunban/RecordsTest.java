/*
 * Drives the blood pressure, exercise and monitor records end to end: each test seeds an account
 * and readings on the server, logs in, and checks the home tab, the record dialogs, UserInfo and
 * the pressure chart. reading posts one pressure with fixed pulse, weight and waist values, and
 * fails at once unless the reply is {"success":1}. All record times come from daysAgo, relative to
 * the device clock, so the expected figures hold on any date.
 */
package com.belribex.mingyiyunban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.Activity.XueyachartActivity;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordsTest extends AppTestBase {

    /**
     * Shared format for every time sent to the server; daysAgo relies on its first ten characters
     * being the yyyy-MM-dd day.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A time a number of days before now, at the given hour. */
    private static String daysAgo(int days, int hour) {
        // Goes back whole 24-hour spans, keeps the day and appends the hour, so daysAgo(1, 8) is
        // yesterday at 08:00:00 local time; the long constant keeps days * 86400000 from
        // overflowing an int, which would happen past 24 days.
        String day = TIME.format(new Date(System.currentTimeMillis() - days * 86400000L)).substring(0, 10);
        return day + String.format(" %02d:00:00", hour);
    }

    private static void reading(String recordTime, int sbp, int dbp) {
        // measureDateTime is always the moment of posting and recordTime the chosen one; asserting
        // the reply here makes a rejected seed fail the test before any figure is compared.
        assertEquals("{\"success\":1}", post("userRecord/mobileBloodPressureAdd.do", "userId=1&measureDateTime="
                + TIME.format(new Date()) + "&recordTime=" + recordTime + "&sbp=" + sbp + "&dbp=" + dbp
                + "&parts=&pulse=70&posture=0&weight=70&watsts=85"));
    }

    private MainActivity userOnMainScreen() {
        userOnServer("13700000001", "pw");
        return login("13700000001", "pw");
    }

    @Test
    public void theHomeTabShowsTheFiguresOfTheRecords() {
        userOnServer("13700000002", "pw");
        // Three readings over two days, the latest today at 09:00 with 144/92, and one exercise
        // today; the figures below are what the home tab must derive from them.
        reading(daysAgo(1, 8), 150, 96);
        reading(daysAgo(0, 8), 138, 88);
        reading(daysAgo(0, 9), 144, 92);
        post("userRecord/mobileExercisePhysicalAdd.do", "userId=1&measureDateTime=" + TIME.format(new Date())
                + "&exerciseType=散步&exerciseTime=30");
        View home = login("13700000002", "pw").getWindow().getDecorView();
        settle();
        assertEquals("管理血压2天", text(home, R.id.toptext1));
        assertEquals("血压达标0天", text(home, R.id.toptext2));
        assertEquals("完成运动1天", text(home, R.id.toptext3));
        assertEquals("144/92", text(home, R.id.xueya_shangci));
        assertEquals("144/92", text(home, R.id.xueya_pingjun));
        assertEquals("140/90", text(home, R.id.xueya_zuigao));
        // The exercise bar must sit halfway between the other two, as heights linear in the day
        // counts 2, 0 and 1 would put it; with heights 200 and 0 that is 100, and integer division
        // drops any half pixel.
        int manage = home.findViewById(R.id.topimg1).getLayoutParams().height;
        int target = home.findViewById(R.id.topimg2).getLayoutParams().height;
        assertEquals(target + (manage - target) / 2, home.findViewById(R.id.topimg3).getLayoutParams().height);
    }

    @Test
    public void aRecordedPressureFillsTheDialogWhenItOpensAgain() {
        MainActivity main = userOnMainScreen();
        click(main.findViewById(R.id.xueya_button));
        DialogFragment dialog = dialogFragment(main, "记录血压");
        View v = dialog.getView();
        String time = daysAgo(0, 6);
        type(v, R.id.xueya_sbp, "152");
        type(v, R.id.xueya_dbp, "97");
        type(v, R.id.xueya_pul, "72");
        type(v, R.id.xueya_wei, "68");
        type(v, R.id.xueya_wai, "84");
        type(v, R.id.xueya_time, time);
        click(v.findViewById(R.id.xueya_save));
        assertFalse(dialog.isAdded());

        click(main.findViewById(R.id.xueya_button));
        v = dialogFragment(main, "记录血压").getView();
        assertEquals("152", text(v, R.id.xueya_sbp));
        assertEquals("97", text(v, R.id.xueya_dbp));
        assertEquals("72", text(v, R.id.xueya_pul));
        assertEquals("68", text(v, R.id.xueya_wei));
        assertEquals("84", text(v, R.id.xueya_wai));
        assertEquals(time, text(v, R.id.xueya_time));

        type(v, R.id.xueya_sbp, "160");
        type(v, R.id.xueya_time, "not a time");
        // An unparseable time must make the save use the current time; before is cut to whole
        // seconds so that a recordTime kept to the second, such as a save 750 ms into a second
        // stored as that second's start, still counts as not earlier.
        long before = System.currentTimeMillis() / 1000 * 1000;
        click(v.findViewById(R.id.xueya_save));
        // Reads back today's records from 00:00:00 to 23:59:59; the replace turns the 23:00:00 of
        // daysAgo(0, 23) into the day's last second.
        String edit = post("userRecord/mobileBloodPressureEdit.do", "userId=1&time1=" + daysAgo(0, 0) + "&time2=" + daysAgo(0, 23).replace(":00:00", ":59:59"));
        // Takes the digits of the first recordTime that follows an sbp of 160 in the reply, read
        // as epoch milliseconds; if nothing matches, replaceAll returns the reply unchanged and
        // parseLong throws, failing the test.
        long saved = Long.parseLong(edit.replaceAll(".*?\"sbp\":160,.*?\"recordTime\":\"(\\d+)\".*", "$1"));
        assertTrue(saved >= before && saved <= System.currentTimeMillis());
    }

    @Test
    public void aRefusedSaveShowsANetworkError() {
        MainActivity main = userOnMainScreen();
        click(main.findViewById(R.id.xueya_button));
        DialogFragment dialog = dialogFragment(main, "记录血压");
        // With only the diastolic value filled in, the save is refused, and the dialog must stay
        // open under the 网络错误！ alert.
        type(dialog.getView(), R.id.xueya_dbp, "90");
        click(dialog.getView().findViewById(R.id.xueya_save));
        assertEquals("网络错误！", alert());
        assertTrue(dialog.isAdded());
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));

        // Cancelled while the save is on its way, the dialog still tells of the refusal.
        View v = dialog.getView();
        // performClick returns true only when a click listener ran, so these asserts also check
        // that both buttons still respond after the first refusal.
        assertTrue(v.findViewById(R.id.xueya_save).performClick());
        assertTrue(v.findViewById(R.id.xueya_cancel).performClick());
        // Runs the pending fragment removal now, since commits are otherwise deferred, so isAdded
        // already reflects the cancel.
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());
        assertEquals("网络错误！", alert());
    }

    @Test
    public void recordedExerciseCountsAtTheNextLogin() {
        MainActivity main = userOnMainScreen();
        click(main.findViewById(R.id.yundong_button));
        DialogFragment dialog = dialogFragment(main, "记录运动");
        View v = dialog.getView();
        click(v.findViewById(R.id.sp_stype));
        choose(2);
        assertEquals("体操", text(v, R.id.sp_stype));
        type(v, R.id.sp_time, "30");
        click(v.findViewById(R.id.sp_save));
        assertFalse(dialog.isAdded());
        // A second login rebuilds the home tab, so its count must include the exercise just saved
        // in the dialog.
        View home = login("13700000001", "pw").getWindow().getDecorView();
        settle();
        assertEquals("完成运动1天", text(home, R.id.toptext3));
    }

    @Test
    public void theBoundMonitorComesBackAtTheNextLogin() {
        MainActivity main = userOnMainScreen();
        tab(main, 3);
        click(main.findViewById(R.id.mine_xueyaji));
        DialogFragment dialog = dialogFragment(main, "适配血压计");
        View v = dialog.getView();
        assertEquals("XY1", text(v, R.id.xyj_bh));
        assertEquals("用户A（左侧）", text(v, R.id.xyj_user));
        click(v.findViewById(R.id.xyj_user));
        choose(1);
        // The space and & in the number check that it comes back unchanged after the save and the
        // next login.
        type(v, R.id.xyj_bh, "BP 2000&B");
        click(v.findViewById(R.id.xyj_save));
        assertFalse(dialog.isAdded());
        click(main.findViewById(R.id.mine_xueyachart));
        XueyachartActivity chart = follow(XueyachartActivity.class);
        settle();
        assertEquals(0, values(((LineChart) chart.findViewById(R.id.lineChart)).getData(), 0).size());
        login("13700000001", "pw");
        assertEquals("BP 2000&B", UserInfo.getInstance().getXyjNumber());
        assertEquals("用户B（右侧）", UserInfo.getInstance().getXyjUser());
    }

    private static List<Entry> values(LineData data, int set) {
        return data.getDataSetByIndex(set).getValues();
    }

    @Test
    public void theCurveShowsTheWeekOrTheMonth() {
        userOnServer("13700000003", "pw");
        reading(daysAgo(20, 8), 170, 105);
        reading(daysAgo(3, 8), 150, 95);
        reading(daysAgo(1, 8), 142, 91);
        reading(daysAgo(1, 7), 146, 93);
        MainActivity main = login("13700000003", "pw");
        tab(main, 3);
        click(main.findViewById(R.id.mine_xueyachart));
        XueyachartActivity chart = follow(XueyachartActivity.class);
        settle();
        LineChart lineChart = (LineChart) chart.findViewById(R.id.lineChart);
        LineData data = lineChart.getData();
        assertEquals(2, data.getDataSetCount());
        assertEquals("高压", data.getDataSetByIndex(0).getLabel());
        assertEquals("低压", data.getDataSetByIndex(1).getLabel());
        // The default view keeps the last week: three of the four readings, ordered by recordTime,
        // so 146 from 07:00 comes before 142 from 08:00 of the same day though it was posted
        // later, and index 2 of 低压 is 91.
        assertEquals(3, values(data, 0).size());
        assertEquals(150f, values(data, 0).get(0).getY(), 0);
        assertEquals(146f, values(data, 0).get(1).getY(), 0);
        assertEquals(91f, values(data, 1).get(2).getY(), 0);

        TextView right = (TextView) chart.findViewById(R.id.textright);
        // After this click the chart holds the month, all four readings with the 20-day-old 170
        // first, while the button reads 周曲线; the next click swaps both back.
        click(right);
        assertEquals("周曲线", right.getText().toString());
        assertEquals(4, values(lineChart.getData(), 0).size());
        assertEquals(170f, values(lineChart.getData(), 0).get(0).getY(), 0);

        long now = SystemClock.uptimeMillis();
        // A touch at the right edge and top lands nearest the last entry in x, where 142 and 91
        // tie; 142 plots higher, nearer y 0, so the marker must show 142.
        lineChart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, lineChart.getWidth() - 1, 0, 0));
        assertEquals("142", text(lineChart.getMarker(), R.id.tvContent));

        click(right);
        assertEquals("月曲线", right.getText().toString());
        assertEquals(3, values(lineChart.getData(), 0).size());
        click(chart.findViewById(R.id.textback));
        follow(MainActivity.class);
    }
}
