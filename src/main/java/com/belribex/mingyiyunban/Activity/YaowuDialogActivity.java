/*
 * Shows a frameless, full-width dialog of drug checkboxes and reports the checked ones back to the
 * host WanshanActivity. onCreateDialog applies the style before the dialog is built, and
 * onCreateView inflates the layout and wires the two text buttons. onResume then stretches the
 * window across the screen each time the fragment resumes. The inflated rootView is kept in a
 * field so the save listener can find the checkboxes later. Cancel only dismisses; save collects
 * every checked label, in id order, into one comma-terminated string, dismisses, and passes that
 * string to the activity's setDrug.
 */
package com.belribex.mingyiyunban.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belribex.mingyiyunban.R;

/**
 * Must be shown as a dialog, so that getDialog() is non-null, and hosted by a WanshanActivity,
 * because onCreateView, onResume and the save listener all use both without checks.
 */
public class YaowuDialogActivity extends DialogFragment {

    /**
     * Assigned in onCreateView and read by the save listener to find the gm checkboxes; it stays
     * null until onCreateView has run.
     */
    private View rootView;

    /**
     * Holds the result of the last save click; it is reset to an empty string at the start of each
     * click, so it reflects only the current selection.
     */
    private String yaowuString;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState
    ) {
        // The dialog's content view is passed only as the parent for resolving the layout root's
        // layout parameters; attachToRoot is false because DialogFragment itself sets the returned
        // view as the dialog's content.
        rootView = inflater.inflate(R.layout.wanshan_yaowu, (ViewGroup) getDialog().getWindow().findViewById(android
                .R.id.content), false);
        // Both buttons are plain TextViews used as buttons; their ids must exist in wanshan_yaowu,
        // or findViewById returns null and the setOnClickListener calls below throw
        // NullPointerException.
        TextView yaowu_cancel = (TextView) rootView.findViewById(R.id.yaowu_cancel);
        TextView yaowu_ok = (TextView) rootView.findViewById(R.id.yaowu_ok);
        // The listener fields are field initializers, assigned when the fragment is constructed,
        // so they are already non-null when onCreateView runs.
        yaowu_cancel.setOnClickListener(imgCancelOnClickListener);
        yaowu_ok.setOnClickListener(imgSaveOnClickListener);
        getDialog().setTitle("选择药物");
        return rootView;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog, because the base implementation builds
        // the Dialog with the theme chosen by setStyle; calling it afterwards would leave this
        // dialog on the default theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogstyle);
        Dialog spDialog = super.onCreateDialog(savedInstanceState);
        return spDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume, after DialogFragment has shown the dialog in onStart, so the window
        // exists and these values replace the sizing it had when first shown.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams wlp = win.getAttributes();
        // x and y are offsets from the position chosen by the window's gravity, so zero keeps the
        // dialog at that position without shifting it.
        wlp.x = 0;
        wlp.y = 0;
        // MATCH_PARENT makes the dialog span the full screen width; the height keeps whatever
        // value the window already had.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = wlp.height;
        // The edited attributes are pushed back with setAttributes so the window applies the new
        // width and offsets.
        win.setAttributes(wlp);
    }

    /**
     * Closes the dialog without touching yaowuString or calling the activity, so the activity
     * keeps whatever drug value it had before.
     */
    protected View.OnClickListener imgCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };


    /**
     * Builds the selection string from checkboxes gm1 through gm76 and hands it to the activity;
     * for example, if only gm3 labelled A and gm10 labelled B are checked, the string grows to A,
     * and then A,B, with a trailing comma, and with none checked it stays empty.
     */
    protected View.OnClickListener imgSaveOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Starting from an empty string on every click stops a second save from appending to
            // the first save's result.
            yaowuString="";
            // Each box is looked up again on every click, so its current checked state is read
            // from rootView; every gm id must be a CheckBox in wanshan_yaowu, since a missing id
            // gives null and isChecked would throw.
            CheckBox cb1 = (CheckBox) rootView.findViewById(R.id.gm1);
            if(cb1.isChecked()){
                // getText returns the label as displayed, and a comma follows every label,
                // including the last one.
                yaowuString = yaowuString + cb1.getText() + ",";
            }
            // The blocks run in id order, so labels appear in the order gm1, gm2 and onward,
            // whatever order the user checked them in.
            CheckBox cb2 = (CheckBox) rootView.findViewById(R.id.gm2);
            if(cb2.isChecked()){
                yaowuString = yaowuString + cb2.getText() + ",";
            }
            CheckBox cb3 = (CheckBox) rootView.findViewById(R.id.gm3);
            if(cb3.isChecked()){
                yaowuString = yaowuString + cb3.getText() + ",";
            }
            CheckBox cb4 = (CheckBox) rootView.findViewById(R.id.gm4);
            if(cb4.isChecked()){
                yaowuString = yaowuString + cb4.getText() + ",";
            }
            CheckBox cb5 = (CheckBox) rootView.findViewById(R.id.gm5);
            if(cb5.isChecked()){
                yaowuString = yaowuString + cb5.getText() + ",";
            }
            CheckBox cb6 = (CheckBox) rootView.findViewById(R.id.gm6);
            if(cb6.isChecked()){
                yaowuString = yaowuString + cb6.getText() + ",";
            }
            CheckBox cb7 = (CheckBox) rootView.findViewById(R.id.gm7);
            if(cb7.isChecked()){
                yaowuString = yaowuString + cb7.getText() + ",";
            }
            CheckBox cb8 = (CheckBox) rootView.findViewById(R.id.gm8);
            if(cb8.isChecked()){
                yaowuString = yaowuString + cb8.getText() + ",";
            }
            CheckBox cb9 = (CheckBox) rootView.findViewById(R.id.gm9);
            if(cb9.isChecked()){
                yaowuString = yaowuString + cb9.getText() + ",";
            }
            CheckBox cb10 = (CheckBox) rootView.findViewById(R.id.gm10);
            if(cb10.isChecked()){
                yaowuString = yaowuString + cb10.getText() + ",";
            }
            CheckBox cb11 = (CheckBox) rootView.findViewById(R.id.gm11);
            if(cb11.isChecked()){
                yaowuString = yaowuString + cb11.getText() + ",";
            }
            CheckBox cb12 = (CheckBox) rootView.findViewById(R.id.gm12);
            if(cb12.isChecked()){
                yaowuString = yaowuString + cb12.getText() + ",";
            }
            CheckBox cb13 = (CheckBox) rootView.findViewById(R.id.gm13);
            if(cb13.isChecked()){
                yaowuString = yaowuString + cb13.getText() + ",";
            }
            CheckBox cb14 = (CheckBox) rootView.findViewById(R.id.gm14);
            if(cb14.isChecked()){
                yaowuString = yaowuString + cb14.getText() + ",";
            }
            CheckBox cb15 = (CheckBox) rootView.findViewById(R.id.gm15);
            if(cb15.isChecked()){
                yaowuString = yaowuString + cb15.getText() + ",";
            }
            CheckBox cb16 = (CheckBox) rootView.findViewById(R.id.gm16);
            if(cb16.isChecked()){
                yaowuString = yaowuString + cb16.getText() + ",";
            }
            CheckBox cb17 = (CheckBox) rootView.findViewById(R.id.gm17);
            if(cb17.isChecked()){
                yaowuString = yaowuString + cb17.getText() + ",";
            }
            CheckBox cb18 = (CheckBox) rootView.findViewById(R.id.gm18);
            if(cb18.isChecked()){
                yaowuString = yaowuString + cb18.getText() + ",";
            }
            CheckBox cb19 = (CheckBox) rootView.findViewById(R.id.gm19);
            if(cb19.isChecked()){
                yaowuString = yaowuString + cb19.getText() + ",";
            }
            // Each append builds a new String from the accumulated text, so the string is rebuilt
            // once per checked box, up to 76 times when every box is checked.
            CheckBox cb20 = (CheckBox) rootView.findViewById(R.id.gm20);
            if(cb20.isChecked()){
                yaowuString = yaowuString + cb20.getText() + ",";
            }
            CheckBox cb21 = (CheckBox) rootView.findViewById(R.id.gm21);
            if(cb21.isChecked()){
                yaowuString = yaowuString + cb21.getText() + ",";
            }
            CheckBox cb22 = (CheckBox) rootView.findViewById(R.id.gm22);
            if(cb22.isChecked()){
                yaowuString = yaowuString + cb22.getText() + ",";
            }
            CheckBox cb23 = (CheckBox) rootView.findViewById(R.id.gm23);
            if(cb23.isChecked()){
                yaowuString = yaowuString + cb23.getText() + ",";
            }
            CheckBox cb24 = (CheckBox) rootView.findViewById(R.id.gm24);
            if(cb24.isChecked()){
                yaowuString = yaowuString + cb24.getText() + ",";
            }
            CheckBox cb25 = (CheckBox) rootView.findViewById(R.id.gm25);
            if(cb25.isChecked()){
                yaowuString = yaowuString + cb25.getText() + ",";
            }
            CheckBox cb26 = (CheckBox) rootView.findViewById(R.id.gm26);
            if(cb26.isChecked()){
                yaowuString = yaowuString + cb26.getText() + ",";
            }
            CheckBox cb27 = (CheckBox) rootView.findViewById(R.id.gm27);
            if(cb27.isChecked()){
                yaowuString = yaowuString + cb27.getText() + ",";
            }
            CheckBox cb28 = (CheckBox) rootView.findViewById(R.id.gm28);
            if(cb28.isChecked()){
                yaowuString = yaowuString + cb28.getText() + ",";
            }
            CheckBox cb29 = (CheckBox) rootView.findViewById(R.id.gm29);
            if(cb29.isChecked()){
                yaowuString = yaowuString + cb29.getText() + ",";
            }
            CheckBox cb30 = (CheckBox) rootView.findViewById(R.id.gm30);
            if(cb30.isChecked()){
                yaowuString = yaowuString + cb30.getText() + ",";
            }
            CheckBox cb31 = (CheckBox) rootView.findViewById(R.id.gm31);
            if(cb31.isChecked()){
                yaowuString = yaowuString + cb31.getText() + ",";
            }
            CheckBox cb32 = (CheckBox) rootView.findViewById(R.id.gm32);
            if(cb32.isChecked()){
                yaowuString = yaowuString + cb32.getText() + ",";
            }
            CheckBox cb33 = (CheckBox) rootView.findViewById(R.id.gm33);
            if(cb33.isChecked()){
                yaowuString = yaowuString + cb33.getText() + ",";
            }
            CheckBox cb34 = (CheckBox) rootView.findViewById(R.id.gm34);
            if(cb34.isChecked()){
                yaowuString = yaowuString + cb34.getText() + ",";
            }
            CheckBox cb35 = (CheckBox) rootView.findViewById(R.id.gm35);
            if(cb35.isChecked()){
                yaowuString = yaowuString + cb35.getText() + ",";
            }
            CheckBox cb36 = (CheckBox) rootView.findViewById(R.id.gm36);
            if(cb36.isChecked()){
                yaowuString = yaowuString + cb36.getText() + ",";
            }
            CheckBox cb37 = (CheckBox) rootView.findViewById(R.id.gm37);
            if(cb37.isChecked()){
                yaowuString = yaowuString + cb37.getText() + ",";
            }
            CheckBox cb38 = (CheckBox) rootView.findViewById(R.id.gm38);
            if(cb38.isChecked()){
                yaowuString = yaowuString + cb38.getText() + ",";
            }
            // Two boxes with the same label would both be appended; nothing here removes duplicate
            // text.
            CheckBox cb39 = (CheckBox) rootView.findViewById(R.id.gm39);
            if(cb39.isChecked()){
                yaowuString = yaowuString + cb39.getText() + ",";
            }
            CheckBox cb40 = (CheckBox) rootView.findViewById(R.id.gm40);
            if(cb40.isChecked()){
                yaowuString = yaowuString + cb40.getText() + ",";
            }
            CheckBox cb41 = (CheckBox) rootView.findViewById(R.id.gm41);
            if(cb41.isChecked()){
                yaowuString = yaowuString + cb41.getText() + ",";
            }
            CheckBox cb42 = (CheckBox) rootView.findViewById(R.id.gm42);
            if(cb42.isChecked()){
                yaowuString = yaowuString + cb42.getText() + ",";
            }
            CheckBox cb43 = (CheckBox) rootView.findViewById(R.id.gm43);
            if(cb43.isChecked()){
                yaowuString = yaowuString + cb43.getText() + ",";
            }
            CheckBox cb44 = (CheckBox) rootView.findViewById(R.id.gm44);
            if(cb44.isChecked()){
                yaowuString = yaowuString + cb44.getText() + ",";
            }
            CheckBox cb45 = (CheckBox) rootView.findViewById(R.id.gm45);
            if(cb45.isChecked()){
                yaowuString = yaowuString + cb45.getText() + ",";
            }
            CheckBox cb46 = (CheckBox) rootView.findViewById(R.id.gm46);
            if(cb46.isChecked()){
                yaowuString = yaowuString + cb46.getText() + ",";
            }
            CheckBox cb47 = (CheckBox) rootView.findViewById(R.id.gm47);
            if(cb47.isChecked()){
                yaowuString = yaowuString + cb47.getText() + ",";
            }
            CheckBox cb48 = (CheckBox) rootView.findViewById(R.id.gm48);
            if(cb48.isChecked()){
                yaowuString = yaowuString + cb48.getText() + ",";
            }
            CheckBox cb49 = (CheckBox) rootView.findViewById(R.id.gm49);
            if(cb49.isChecked()){
                yaowuString = yaowuString + cb49.getText() + ",";
            }
            CheckBox cb50 = (CheckBox) rootView.findViewById(R.id.gm50);
            if(cb50.isChecked()){
                yaowuString = yaowuString + cb50.getText() + ",";
            }
            CheckBox cb51 = (CheckBox) rootView.findViewById(R.id.gm51);
            if(cb51.isChecked()){
                yaowuString = yaowuString + cb51.getText() + ",";
            }
            CheckBox cb52 = (CheckBox) rootView.findViewById(R.id.gm52);
            if(cb52.isChecked()){
                yaowuString = yaowuString + cb52.getText() + ",";
            }
            CheckBox cb53 = (CheckBox) rootView.findViewById(R.id.gm53);
            if(cb53.isChecked()){
                yaowuString = yaowuString + cb53.getText() + ",";
            }
            CheckBox cb54 = (CheckBox) rootView.findViewById(R.id.gm54);
            if(cb54.isChecked()){
                yaowuString = yaowuString + cb54.getText() + ",";
            }
            CheckBox cb55 = (CheckBox) rootView.findViewById(R.id.gm55);
            if(cb55.isChecked()){
                yaowuString = yaowuString + cb55.getText() + ",";
            }
            CheckBox cb56 = (CheckBox) rootView.findViewById(R.id.gm56);
            if(cb56.isChecked()){
                yaowuString = yaowuString + cb56.getText() + ",";
            }
            CheckBox cb57 = (CheckBox) rootView.findViewById(R.id.gm57);
            if(cb57.isChecked()){
                yaowuString = yaowuString + cb57.getText() + ",";
            }
            // An unchecked box adds nothing, not even a separator, so the number of commas in the
            // result equals the number of checked boxes.
            CheckBox cb58 = (CheckBox) rootView.findViewById(R.id.gm58);
            if(cb58.isChecked()){
                yaowuString = yaowuString + cb58.getText() + ",";
            }
            CheckBox cb59 = (CheckBox) rootView.findViewById(R.id.gm59);
            if(cb59.isChecked()){
                yaowuString = yaowuString + cb59.getText() + ",";
            }
            CheckBox cb60 = (CheckBox) rootView.findViewById(R.id.gm60);
            if(cb60.isChecked()){
                yaowuString = yaowuString + cb60.getText() + ",";
            }
            CheckBox cb61 = (CheckBox) rootView.findViewById(R.id.gm61);
            if(cb61.isChecked()){
                yaowuString = yaowuString + cb61.getText() + ",";
            }
            CheckBox cb62 = (CheckBox) rootView.findViewById(R.id.gm62);
            if(cb62.isChecked()){
                yaowuString = yaowuString + cb62.getText() + ",";
            }
            CheckBox cb63 = (CheckBox) rootView.findViewById(R.id.gm63);
            if(cb63.isChecked()){
                yaowuString = yaowuString + cb63.getText() + ",";
            }
            CheckBox cb64 = (CheckBox) rootView.findViewById(R.id.gm64);
            if(cb64.isChecked()){
                yaowuString = yaowuString + cb64.getText() + ",";
            }
            CheckBox cb65 = (CheckBox) rootView.findViewById(R.id.gm65);
            if(cb65.isChecked()){
                yaowuString = yaowuString + cb65.getText() + ",";
            }
            CheckBox cb66 = (CheckBox) rootView.findViewById(R.id.gm66);
            if(cb66.isChecked()){
                yaowuString = yaowuString + cb66.getText() + ",";
            }
            CheckBox cb67 = (CheckBox) rootView.findViewById(R.id.gm67);
            if(cb67.isChecked()){
                yaowuString = yaowuString + cb67.getText() + ",";
            }
            CheckBox cb68 = (CheckBox) rootView.findViewById(R.id.gm68);
            if(cb68.isChecked()){
                yaowuString = yaowuString + cb68.getText() + ",";
            }
            CheckBox cb69 = (CheckBox) rootView.findViewById(R.id.gm69);
            if(cb69.isChecked()){
                yaowuString = yaowuString + cb69.getText() + ",";
            }
            CheckBox cb70 = (CheckBox) rootView.findViewById(R.id.gm70);
            if(cb70.isChecked()){
                yaowuString = yaowuString + cb70.getText() + ",";
            }
            CheckBox cb71 = (CheckBox) rootView.findViewById(R.id.gm71);
            if(cb71.isChecked()){
                yaowuString = yaowuString + cb71.getText() + ",";
            }
            CheckBox cb72 = (CheckBox) rootView.findViewById(R.id.gm72);
            if(cb72.isChecked()){
                yaowuString = yaowuString + cb72.getText() + ",";
            }
            CheckBox cb73 = (CheckBox) rootView.findViewById(R.id.gm73);
            if(cb73.isChecked()){
                yaowuString = yaowuString + cb73.getText() + ",";
            }
            CheckBox cb74 = (CheckBox) rootView.findViewById(R.id.gm74);
            if(cb74.isChecked()){
                yaowuString = yaowuString + cb74.getText() + ",";
            }
            CheckBox cb75 = (CheckBox) rootView.findViewById(R.id.gm75);
            if(cb75.isChecked()){
                yaowuString = yaowuString + cb75.getText() + ",";
            }
            // gm76 is the last id read; a box added to the layout with a higher number is ignored
            // until a matching block is added here.
            CheckBox cb76 = (CheckBox) rootView.findViewById(R.id.gm76);
            if(cb76.isChecked()){
                yaowuString = yaowuString + cb76.getText() + ",";
            }

            // dismiss commits the fragment's removal as a transaction that runs later, so
            // getActivity on the next line still returns the host activity.
            dismiss();
            // The cast requires the host to be a WanshanActivity; any other host throws
            // ClassCastException here, after the dialog has already been dismissed.
            WanshanActivity activity=(WanshanActivity)getActivity();
            // setDrug receives the full comma-terminated string, or an empty string when no box
            // was checked.
            activity.setDrug(yaowuString);
        }
    };
}
