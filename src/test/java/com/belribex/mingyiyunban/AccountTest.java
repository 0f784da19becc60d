/*
 * Drives the account screens from end to end against the local server: launch, registration,
 * refused registration and refused login, profile completion, the saved login, the main screen's
 * tabs and back key, and logout. Each test checks what the screens show and what the app writes to
 * userInfo.txt and userLogin.txt. It moves between activities only through follow, so every screen
 * start is checked.
 */
package com.belribex.mingyiyunban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belribex.bottomtabbar.BottomTabBar;
import com.belribex.mingyiyunban.Activity.LoginActivity;
import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.Activity.WanshanActivity;
import com.belribex.mingyiyunban.Activity.YaowuDialogActivity;
import com.belribex.mingyiyunban.Activity.ZhuceActivity;
import com.belribex.mingyiyunban.DealCenter.UserInfo;
import com.belribex.mingyiyunban.Utils.FileUtil;
import com.belribex.mingyiyunban.fragment.FourFragment;
import com.belribex.mingyiyunban.fragment.OneFragment;
import com.belribex.mingyiyunban.fragment.ThreeFragment;
import com.belribex.mingyiyunban.fragment.TwoFragment;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    @Test
    public void launcherOpensTheLoginScreen() {
        // The launcher intent that the manifest declares must name the login screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // newIntent after setup delivers the launcher intent a second time, and the three fields
        // must still be there afterwards.
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class, launch).setup().newIntent(launch).get();
        assertTrue(login.findViewById(R.id.mobilenum) instanceof EditText);
        assertTrue(login.findViewById(R.id.pwd) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_button) instanceof ImageView);
    }

    /** Registers through the registration screen and returns the profile screen the app logs in to. */
    private WanshanActivity registerInApp(String phone) {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.xueya_zhuce));
        ZhuceActivity zhuce = follow(ZhuceActivity.class);
        View root = zhuce.getWindow().getDecorView();
        // An empty form is refused, and so, below, are passwords that differ only in case (secret
        // and secreT); both get the same alert.
        click(zhuce.findViewById(R.id.zhuce_button));
        assertEquals("请正确填写注册信息！", alert());
        type(root, R.id.zhuce_name, "王芳");
        type(root, R.id.zhuce_mobilenum, phone);
        type(root, R.id.zhuce_pwd, "secret");
        type(root, R.id.zhuce_pwd2, "secreT");
        type(root, R.id.xyj_bh, "XY-100");
        click(zhuce.findViewById(R.id.xyj_yh));
        // Item 1 of the device-user list is the second choice, shown as 用户B（右侧）.
        choose(1);
        assertEquals("用户B（右侧）", text(root, R.id.xyj_yh));
        click(zhuce.findViewById(R.id.zhuce_button));
        assertEquals("请正确填写注册信息！", alert());
        type(root, R.id.zhuce_pwd2, "secret");
        click(zhuce.findViewById(R.id.zhuce_button));
        // A successful registration returns to the login screen, which finds isLogin 1 in
        // userInfo.txt and logs in by itself; because isInfo is 0 it then opens the profile
        // screen.
        LoginActivity again = follow(LoginActivity.class);
        String saved = readFile("userInfo.txt");
        // The saved text serves as the assertion message, so a failure shows what was written.
        assertTrue(saved, saved.contains("\"mobilenum\":\"" + phone + "\"") && saved.contains("\"isInfo\":0")
                && saved.contains("\"isLogin\":1"));
        assertEquals(phone, text(again.getWindow().getDecorView(), R.id.mobilenum));
        return follow(WanshanActivity.class);
    }

    @Test
    public void registrationLogsInAndAsksForTheProfile() {
        registerInApp("13900000001");
        assertEquals("XY-100", UserInfo.getInstance().getXyjNumber());
        assertEquals("用户B（右侧）", UserInfo.getInstance().getXyjUser());
        // userLogin.txt keeps the login reply, including the name typed at registration.
        assertTrue(readFile("userLogin.txt").contains("\"userName\":\"王芳\""));
    }

    @Test
    public void aPhoneRegisteredBeforeIsRefused() {
        // The phone is registered on the server directly first, so the app's own attempt gets the
        // duplicate alert and no screen opens.
        registerOnServer("13900000002", "pw");
        ZhuceActivity zhuce = start(ZhuceActivity.class);
        View root = zhuce.getWindow().getDecorView();
        type(root, R.id.zhuce_name, "张伟");
        type(root, R.id.zhuce_mobilenum, "13900000002");
        type(root, R.id.zhuce_pwd, "pw2");
        type(root, R.id.zhuce_pwd2, "pw2");
        type(root, R.id.xyj_bh, "XY-2");
        click(zhuce.findViewById(R.id.zhuce_button));
        assertEquals("注册信息重复！", alert());
        assertNothingStarted();
    }

    @Test
    public void aWrongPasswordIsRefused() {
        registerOnServer("13900000003", "right");
        LoginActivity login = start(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.mobilenum, "13900000003");
        type(login.getWindow().getDecorView(), R.id.pwd, "wrong");
        click(login.findViewById(R.id.login_button));
        assertEquals("电话号码或密码错误！", alert());
        assertNothingStarted();
    }

    @Test
    public void theCompletedProfileReachesTheMainScreenWithItsTarget() {
        WanshanActivity wanshan = registerInApp("13900000004");
        View root = wanshan.getWindow().getDecorView();
        // Picks the sex button by its label, not its position; choosing 女 is what produces gender
        // 0 in the reply checked below.
        ViewGroup sex = (ViewGroup) wanshan.findViewById(R.id.infoSex);
        for (int i = 0; i < sex.getChildCount(); i++) {
            if (((RadioButton) sex.getChildAt(i)).getText().toString().equals("女")) {
                sex.getChildAt(i).performClick();
            }
        }

        click(wanshan.findViewById(R.id.infoBirthDay));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // updateDate takes a month counted from 0, so 2 is March and the field shows 03.
        picker.updateDate(1958, 2, 7);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1958-03-07", text(root, R.id.infoBirthDay));

        click(wanshan.findViewById(R.id.zhuce_ywt));
        View drugs = dialogFragmentView(wanshan);
        assertEquals(R.style.dialogstyle, ((ContextThemeWrapper) drugs.getContext()).getThemeResId());
        ((CheckBox) drugs.findViewById(R.id.gm1)).setChecked(true);
        ((CheckBox) drugs.findViewById(R.id.gm23)).setChecked(true);
        click(drugs.findViewById(R.id.yaowu_ok));
        // Each checked drug label is followed by a comma, so two picks give "A,B,". The same text
        // has to appear in the profile field and in the drug value of the reply.
        String chosen = ((CheckBox) drugs.findViewById(R.id.gm1)).getText() + "," + ((CheckBox) drugs.findViewById(R.id.gm23)).getText() + ",";
        assertEquals(chosen, text(root, R.id.zhuce_ywt));

        type(root, R.id.zhuce_wai, "64");
        type(root, R.id.zhuce_heig, "160");
        type(root, R.id.zhuce_ssdpt, "150");
        type(root, R.id.zhuce_bbdp, "95");
        type(root, R.id.zhuce_mssdpt, "165");
        type(root, R.id.zhuce_mbbdp, "100");
        ((CheckBox) wanshan.findViewById(R.id.tnb)).setChecked(true);
        // With tnb checked, an empty zhuce_waa and a zhuce_waa of 0 are each refused, and no
        // screen starts.
        for (String waist : new String[]{"", "0"}) {
            type(root, R.id.zhuce_waa, waist);
            click(wanshan.findViewById(R.id.zhuce_button));
            assertEquals("请正确填写注册信息！", alert());
        }
        assertNothingStarted();

        type(root, R.id.zhuce_waa, "80");
        ((CheckBox) wanshan.findViewById(R.id.tnb)).setChecked(false);
        // With zhuce_waa at 80 the profile is accepted. The app goes back through the login
        // screen, which now finds isInfo 1 and opens the main screen.
        click(wanshan.findViewById(R.id.zhuce_button));
        follow(LoginActivity.class);
        assertTrue(readFile("userInfo.txt").contains("\"isInfo\":1"));
        MainActivity main = follow(MainActivity.class);
        String reply = readFile("userLogin.txt");
        // 64 in zhuce_wai and 160 in zhuce_heig give a BMI of 25 on paper; the reply holds
        // 24.999998 because the value is worked out in float.
        assertTrue(reply, reply.contains("\"bmi\":\"24.999998\"") && reply.contains("\"gender\":0")
                && reply.contains("\"birthDay\":\"1958-03-07\"") && reply.contains("\"drug\":\"" + chosen + "\""));
        settle();
        assertEquals("140/90", text(main.getWindow().getDecorView(), R.id.xueya_zuigao));
    }

    /**
     * Runs pending work, then looks for the drug dialog among the activity's fragments; the test
     * fails if none is there.
     */
    private static View dialogFragmentView(WanshanActivity wanshan) {
        settle();
        for (android.support.v4.app.Fragment fragment : wanshan.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YaowuDialogActivity) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no drug dialog");
    }

    /**
     * Writes userInfo.txt the way the app does. isInfo 1 makes a login skip the profile screen,
     * and isLogin 1 makes the login screen log in by itself.
     */
    private static void saveLogin(String phone, String pwd, int isLogin) {
        FileUtil.saveToFile("{\"userId\":1,\"mobilenum\":\"" + phone + "\",\"userPwd\":\"" + pwd
                + "\",\"isInfo\":1,\"isLogin\":" + isLogin + "}", "userInfo.txt", app());
    }

    @Test
    public void aSavedLoginLogsInByItself() {
        // The account must exist on the server, with a profile, for the saved login to succeed.
        userOnServer("13900000005", "pw5");
        saveLogin("13900000005", "pw5", 1);
        LoginActivity login = start(LoginActivity.class);
        assertEquals("13900000005", text(login.getWindow().getDecorView(), R.id.mobilenum));
        MainActivity main = follow(MainActivity.class);
        assertNothingStarted();
        settle();
        assertEquals("140/90", text(main.getWindow().getDecorView(), R.id.xueya_zuigao));
    }

    @Test
    public void theMainScreenHasFourTabsAndAsksBeforeLeaving() {
        userOnServer("13900000006", "pw6");
        login("13900000006", "pw6");
        LoginActivity.loginActivity = null;
        MainActivity main = start(MainActivity.class);
        BottomTabBar bar = (BottomTabBar) main.findViewById(R.id.bottom_bar);
        // The tab row is the bar's last child, and each tab keeps its label as its second child.
        LinearLayout tabs = (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
        int[] names = {R.string.title_home, R.string.title_dashboard, R.string.title_notifications, R.string.title_mine};
        Class<?>[] fragments = {OneFragment.class, TwoFragment.class, ThreeFragment.class, FourFragment.class};
        assertEquals(4, tabs.getChildCount());
        // Tabs are clicked from last to first. Each click must leave exactly one fragment, of that
        // tab's class, so a tab replaces the previous one and never adds to it.
        for (int i = 3; i >= 0; i--) {
            LinearLayout tab = (LinearLayout) tabs.getChildAt(i);
            assertEquals(main.getString(names[i]), ((TextView) tab.getChildAt(1)).getText().toString());
            click(tab);
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
            assertTrue(fragments[i].isInstance(main.getSupportFragmentManager().getFragments().get(0)));
        }
        // Back asks for confirmation and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("您要退出吗？", alert());
        assertFalse(main.isFinishing());
    }

    @Test
    public void loggingOutReturnsToAFilledLoginScreen() {
        userOnServer("13900000007", "pw7");
        saveLogin("13900000007", "pw7", 1);
        start(LoginActivity.class);
        MainActivity main = follow(MainActivity.class);
        tab(main, 3);
        ImageView picture = (ImageView) main.findViewById(R.id.usertx);
        // userOnServer stores gender=1, which shows the male default picture; the name "Li" comes
        // from registerOnServer.
        assertEquals(R.drawable.defaultuserheader_man, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals("Li", text(main.getWindow().getDecorView(), R.id.mine_name));
        click(main.findViewById(R.id.mine_logout));
        // isLogin 0 is written before the login screen opens, so that screen fills in phone and
        // password but does not log in again.
        assertTrue(readFile("userInfo.txt").contains("\"isLogin\":0"));
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("13900000007", text(login.getWindow().getDecorView(), R.id.mobilenum));
        assertEquals("pw7", text(login.getWindow().getDecorView(), R.id.pwd));
        assertNothingStarted();
    }
}
