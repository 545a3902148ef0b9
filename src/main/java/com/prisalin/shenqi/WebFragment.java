/*
 * Fills the screen with a WebView that loads one of MyApp's three addresses, chosen by
 * nDispGridType. A new WebView is created each time the view is built.
 */
package com.prisalin.shenqi;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the contact's league (nDispGridType 12), promotion (13) or shop (14) page.
 */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApp app = MyApp.getInstance();
        // surl1 is the default for any nDispGridType other than DispGrid_TuiGuang or
        // DispGrid_ShangCheng.
        String sUrl = app.surl1;
        if (app.nDispGridType == MyApp.DispGrid_TuiGuang)
            sUrl = app.surl2;
        else if (app.nDispGridType == MyApp.DispGrid_ShangCheng)
            sUrl = app.surl3;

        WebView webView = new WebView(getActivity());
        // With a WebViewClient set, tapped links load inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(sUrl);
        // The WebView itself is the fragment's whole view, so there is no layout file.
        return webView;
    }
}
