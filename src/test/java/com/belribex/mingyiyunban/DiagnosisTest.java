/*
 * Walks the diagnosis screens against the local server. It covers the three pictures and the
 * advice line shown without a report, and the questionnaire from Zhenduan1 to Zhenduan15 with what
 * it saves and refuses. It also covers the report pages once the server has created a report, and
 * the discovery list's articles. What was stored is checked by posting straight to the server.
 */
package com.belribex.mingyiyunban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belribex.mingyiyunban.Activity.MainActivity;
import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan14Activity;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan15Activity;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan1Activity;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan2Activity;
import com.belribex.mingyiyunban.OnlineZhenduan.Zhenduan3Activity;

import org.junit.Test;

public class DiagnosisTest extends AppTestBase {

    /**
     * The questionnaire pages after Zhenduan3, in the order zhenduan_next moves through them.
     */
    private static final String[] PAGES = {"Zhenduan4Activity", "Zhenduan5Activity", "Zhenduan6Activity",
            "Zhenduan7Activity", "Zhenduan8Activity", "Zhenduan9Activity", "Zhenduan10Activity",
            "Zhenduan11Activity", "Zhenduan12Activity", "Zhenduan13Activity"};

    /** Pages whose first row the questionnaire answers yes: number, section, answer. */
    private static final String[][] KEPT = {{"4", "MetabolicDisorders", "hypokalemia"}, {"7", "VascularDisease", "hypotension"},
            {"10", "HepatobiliaryDisease", "biliary_cirrhosis"}, {"11", "UrinarySystemDiseases", "chronic_kidney"}};

    /**
     * Looks up a view id by its resource name, for ids built from page numbers; getIdentifier
     * gives 0 for a missing name.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    private MainActivity onTab(int position) {
        // userOnServer makes this user id 1, and the direct posts with userId=1 below rely on
        // that.
        userOnServer("13600000001", "pw");
        MainActivity main = login("13600000001", "pw");
        tab(main, position);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity page, String expected) throws Exception {
        click(page.findViewById(R.id.zhenduan_next));
        // The class is loaded by name from the OnlineZhenduan package, and follow checks that it
        // is the one the app started.
        T shown = follow((Class<T>) Class.forName("com.belribex.mingyiyunban.OnlineZhenduan." + expected));
        // The extra settle lets the new page's own requests finish before the page is used.
        settle();
        return shown;
    }

    @Test
    public void withoutAReportThePicturesStartTheQuestionnaireAndTheLinesOpenAdvice() throws Exception {
        MainActivity main = onTab(1);
        for (int picture : new int[]{R.id.topPic1a, R.id.topPic1b, R.id.topPic1c}) {
            click(main.findViewById(picture));
            // Without a report, each of the three pictures opens Zhenduan1.
            follow(Zhenduan1Activity.class);
        }
        click(main.findViewById(R.id.kongya_line));
        DialogFragment advice = dialogFragment(main, "控制血压目标");
        assertTrue(page(advice).contains("140/90mmHg"));
        // web_back removes the page dialog from the activity.
        click(advice.getView().findViewById(R.id.web_back));
        assertFalse(advice.isAdded());

        // Without the setting, pages come from the address the code names, over TLS only.
        assertEquals(0, app().getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC);
        System.clearProperty(BaseHttpHelper.SERVER_PROPERTY);
        click(main.findViewById(R.id.kongya_line));
        WebView web = (WebView) dialogFragment(main, "控制血压目标").getView().findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://203.0.113.10:8786/lifetree/"));
    }

    @Test
    public void theQuestionnaireIsSavedAndCreatesTheReport() throws Exception {
        onTab(1);
        Zhenduan1Activity first = start(Zhenduan1Activity.class);
        Zhenduan2Activity living = next(first, "Zhenduan2Activity");
        click(living.findViewById(R.id.zhenduan2_medi));
        AlertDialog drugs = (AlertDialog) latestDialog();
        ListView list = drugs.getListView();
        // Item 1 of the drug list is checked; the stored living record later shows it as 止痛药.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(drugs.getButton(DialogInterface.BUTTON_POSITIVE));
        Zhenduan3Activity family = next(living, "Zhenduan3Activity");
        click(family.findViewById(R.id.zhenduan3_xxg));
        // Item 0 is the yes answer, shown as 是.
        choose(0);
        assertEquals("是", ((TextView) family.findViewById(R.id.zhenduan3_xxgtext)).getText().toString());
        Activity page = family;
        for (String name : PAGES) {
            page = next(page, name);
            // On each page named in KEPT, the first row nr1 is answered with item 0.
            for (String[] kept : KEPT) {
                if (name.equals("Zhenduan" + kept[0] + "Activity")) {
                    click(page.findViewById(id("zhenduan" + kept[0] + "_nr1")));
                    choose(0);
                }
            }
        }
        click(page.findViewById(R.id.zhenduan_next));
        // The last page, Zhenduan13, will not go on while its lab fields are empty.
        assertEquals("请完整填写各个检验项目！", alert());
        for (int i = 1; i <= 17; i++) {
            // Fields 1 to 15 get 4.5 and fields 16 and 17 get 120.5. That is still refused; whole
            // numbers in 16 and 17 are then accepted.
            type(page.getWindow().getDecorView(), id("zhenduan13_nr" + i + "text"), i > 15 ? "120.5" : "4.5");
        }
        click(page.findViewById(R.id.zhenduan_next));
        assertEquals("请完整填写各个检验项目！", alert());
        type(page.getWindow().getDecorView(), R.id.zhenduan13_nr16text, "120");
        type(page.getWindow().getDecorView(), R.id.zhenduan13_nr17text, "120");
        Zhenduan14Activity exam = next(page, "Zhenduan14Activity");
        Zhenduan15Activity allergy = next(exam, "Zhenduan15Activity");
        ((CheckBox) allergy.findViewById(R.id.gm1)).setChecked(true);
        ((CheckBox) allergy.findViewById(R.id.gm5)).setChecked(true);
        // Finishing creates the report: the alert starts with the report text, and userReport.txt
        // holds a success reply.
        click(allergy.findViewById(R.id.zhenduan_over));
        assertTrue(alert().startsWith("已经生成高血压危险分层报告"));
        assertTrue(readFile("userReport.txt").contains("\"success\":1"));
        // The neutral button returns to the main screen.
        click(((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        follow(MainActivity.class);

        // The stored living record shows smoking 0 for the untouched answer, and 止痛药 from the drug
        // list.
        String lived = post("userHistory/mobileLivingInfoEdit.do", "userId=1");
        assertTrue(lived, lived.contains("\"smoking\":\"0\"") && lived.contains("止痛药"));
        // Allergy labels are joined with trailing commas, so gm1 and gm5 give 青霉素,阿司匹林,.
        assertTrue(post("userDisease/mobileDrugAllergyEdit.do", "userId=1").contains("青霉素,阿司匹林,"));

        // A second pass starts from the stored answers: what is left untouched is saved as it was.
        Zhenduan2Activity again = start(Zhenduan2Activity.class);
        settle();
        click(again.findViewById(R.id.zhenduan2_smoke));
        // Item 1 of the smoking choice turns smoking to 1.
        choose(1);
        page = next(again, "Zhenduan3Activity");
        // These nine steps take the second pass up to Zhenduan12 and stop before the lab page.
        for (int i = 0; i < 9; i++) {
            page = next(page, PAGES[i]);
        }
        lived = post("userHistory/mobileLivingInfoEdit.do", "userId=1");
        // Smoking is now 1, while the drug answer, the family answer and each KEPT first-row
        // answer stay as the first pass saved them.
        assertTrue(lived, lived.contains("\"smoking\":\"1\"") && lived.contains("止痛药"));
        assertTrue(post("userHistory/mobileFamilyInfoEdit.do", "userId=1").contains("\"immediateFamilyCVD\":\"1\""));
        for (String[] kept : KEPT) {
            String stored = post("userDisease/mobile" + kept[1] + "Edit.do", "userId=1");
            assertTrue(stored, stored.contains("\"" + kept[2] + "\":\"1\""));
        }
        // zhenuan_cancel on the first page of this pass returns to the main screen.
        click(again.findViewById(R.id.zhenuan_cancel));
        follow(MainActivity.class);
    }

    @Test
    public void theReportPagesShowWhatTheServerComputed() throws Exception {
        userOnServer("13600000002", "pw");
        // A reading, a living record and an allergy are posted straight to the server, and a
        // report is created before the app logs in, so the report pages have data to show.
        post("userRecord/mobileBloodPressureAdd.do", "userId=1&measureDateTime=2026-01-05 08:00:00"
                + "&recordTime=2026-01-05 08:00:00&sbp=165&dbp=95&parts=&pulse=70&posture=0&weight=70&watsts=85");
        post("userHistory/mobileLivingInfoAdd.do", "smoking=1&medicationHistory=&athlete=0&pregnancy=0&lactation=0&contraception=0&userId=1");
        post("userDisease/mobileDrugAllergyAdd.do", "drug_allergy=青霉素,&userId=1");
        assertTrue(post("userReport/mobileUserReport2Create.do", "userId=1").startsWith("{\"success\":1"));
        MainActivity main = login("13600000002", "pw");
        tab(main, 1);
        // With a report in place, each picture opens its report page in a dialog tagged with the
        // page title, not the questionnaire.
        click(main.findViewById(R.id.topPic1a));
        assertTrue(page(dialogFragment(main, "高血压分级")).contains("2级高血压"));
        click(main.findViewById(R.id.topPic1b));
        assertTrue(page(dialogFragment(main, "高血压危险分层")).contains("中危"));
        click(main.findViewById(R.id.topPic1c));
        assertTrue(page(dialogFragment(main, "药物建议")).contains("过敏的药物：青霉素,"));
    }

    @Test
    public void theDiscoveryListOpensItsArticles() throws Exception {
        MainActivity main = onTab(2);
        ListView list = (ListView) main.findViewById(R.id.faxian_list);
        // The discovery list holds four articles.
        assertEquals(4, list.getAdapter().getCount());
        Fragment discovery = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching the fragment rebuilds its view; the list must still hold four
        // articles, with none added twice.
        main.getSupportFragmentManager().beginTransaction().detach(discovery).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(discovery).commitNow();
        settle();
        list = (ListView) main.findViewById(R.id.faxian_list);
        assertEquals(4, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.faxian_Title);
        assertEquals("在家自测血压的五个要点", title.getText().toString());
        // Clicking row 1 opens its article in a page dialog with an empty tag.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(page(dialogFragment(main, "")).contains("袖带与心脏保持同一高度"));
    }
}
