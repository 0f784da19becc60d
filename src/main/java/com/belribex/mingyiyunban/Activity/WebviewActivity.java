/*
 * Shows a frameless, full-width dialog holding a WebView, with a back image that dismisses it. The
 * caller must call setResult with a path before the view is created, because onCreateView reads
 * result once and passes it through BaseHttpHelper.serverUrl to build the page address. Later
 * calls to setResult do not reload the page.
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
import android.webkit.WebView;
import android.widget.ImageView;

import com.belribex.mingyiyunban.DealCenter.BaseHttpHelper;
import com.belribex.mingyiyunban.R;

public class WebviewActivity extends DialogFragment {
    private WebView webView;
    public String result = null;

    private View rootView;

    protected View.OnClickListener imgBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_webview,
                (ViewGroup) getDialog().getWindow().findViewById(android.R.id.content), false);

        ImageView imgBack = (ImageView) rootView.findViewById(R.id.web_back);
        imgBack.setOnClickListener(imgBackOnClickListener);

        String webUrl = getResult();
        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.loadUrl(BaseHttpHelper.serverUrl(webUrl));

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog, which builds the dialog from the style
        // in force at that moment.
        setStyle(STYLE_NO_FRAME, R.style.dialogstyle);
        Dialog webDialog = super.onCreateDialog(savedInstanceState);
        return webDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is shown, so its layout is adjusted here and must
        // be written back with setAttributes: full width, placed at the origin, height left as it
        // was.
        Window win = getDialog().getWindow();//得到Window
        WindowManager.LayoutParams wlp = win.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = wlp.height;
        win.setAttributes(wlp);///必须重新设置
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
