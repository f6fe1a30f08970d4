/*
 * Web view that renders a details item's HTML description. The constructor reads an optional
 * parentClass styleable attribute and binds the guide from the DetailsContext. onAttachedToWindow
 * enables JavaScript, puts a faded placeholder in place of an empty description, and loads the
 * content inside a page that embeds the raw autolink script and runs its autoLink() over the body
 * when the window loads.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;

import com.sydato.android.R;
import com.sydato.android.view.GBWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DescriptionView extends GBWebView {

    private final DetailsContext context;
    private String parentClass;

    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor supplies a plain context, so the DetailsContext cast and the attribute
        // reading are skipped; onAttachedToWindow returns early in the same case.
        if(isInEditMode()) {
            this.context = null;
            return;
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DescriptionView);

        parentClass = attributes.getString(R.styleable.DescriptionView_parentClass);
        attributes.recycle();

        // Defaulting to empty keeps the body's class attribute from rendering the text null.
        if(parentClass == null) {
            parentClass = "";
        }

        this.context = (DetailsContext) context;
        setGuide(this.context.guide);
    }

    private String getAutoLinkScript(){

        StringBuilder text = new StringBuilder();
        BufferedReader bufferedReader = null;
        String line;

        try {

            InputStream is = this.getResources().openRawResource(R.raw.autolink);
            bufferedReader = new BufferedReader(new InputStreamReader(is));

            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without newlines, so the script must not rely on line breaks;
                // e.g. a // comment would swallow all the code after it.
                text.append(line);
            }

        }
        catch (IOException e) {
            Log.d("Guidebook", "Error reading the resource " + e);
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.d("Guidebook", "Error closing the resource " + e);
                }
            }
        }

        return text.toString();

    }

    private String wrap(String bodyContent) {
        return "<html><head><script>" + getAutoLinkScript() + "</script></head><body style=\"background-color:transparent\" bgcolor=\"transparent\" class='" + parentClass + "'>" + bodyContent + "<script type='text/javascript'>" +
                "    window.onload = function() {" +
                "        document.body.innerHTML = document.body.innerHTML.autoLink();" +
                "    };" + "</script></body></html>";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isInEditMode()) { return; }

        WebSettings webSettings = getSettings();
        // Required because the wrapped page runs the autolink script on load.
        webSettings.setJavaScriptEnabled(true);

        String content = context.getDescription() == null ? "" : context.getDescription().trim();
        // A null or whitespace-only description trims to empty and gets the placeholder instead.
        content = TextUtils.isEmpty(content) ? "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>" : content;

        loadData(wrap(content), "text/html", "UTF-8", EVENTDETAIL);
    }

}
