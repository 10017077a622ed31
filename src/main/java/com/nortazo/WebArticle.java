package com.nortazo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortazo.constants.URL;

/**
 * A web article, shown in a web view: the backend's page of the reading whose hash is the "url"
 * extra.
 */
public class WebArticle extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_article);
        ((TextView) findViewById(R.id.center_text2)).setText(getIntent().getStringExtra("info_title"));
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL.BASEURL.getUrl() + "article/" + getIntent().getStringExtra("url"));
    }
}
