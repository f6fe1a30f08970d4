package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DeviceUtil;
import com.sydato.util.UriUtil;
import com.sydato.util.router.UriLauncher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that prepends the styles from a raw resource and fills in the theme colors
 */
public class GBWebView extends WebView implements AppThemeThemeable {

    public static int EVENTDETAIL = 1;
    public static int RSSINFO = 0;
    private long guideId = -1;
    /**
     * Set at the start of init, before initColors and the client need it.
     */
    public Context context;

    private int appBgdTextMain;
    private int appBgdTextSub;
    private int appBgdLink;
    private int appBgdKeyline;
    private int cardTextMain;
    private int cardTextSub;
    private int cardIconPrimary;

    public GBWebView(Context context) {
        super(context);
        init(context);
    }

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void changeLayerIfEmulator() {
        if (DeviceUtil.isProbablyEmulator()) {
            // Software rendering is used on devices detected as likely emulators.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void init(Context context) {
        this.context = context;
        setWebViewClient(new GbWebViewClient());

        WebSettings settings = this.getSettings();
        // With multiple windows enabled, links that ask for a new window reach onCreateWindow
        // instead of loading here.
        settings.setSupportMultipleWindows(true);
        this.setWebChromeClient(new WebChromeClient() {
                                    @Override
                                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                        // The hit-test extra holds the tapped link's URL, which is
                                        // opened with ACTION_VIEW; returning false tells the
                                        // WebView no new window was created.
                                        WebView.HitTestResult result = view.getHitTestResult();
                                        String data = result.getExtra();
                                        Context context = view.getContext();
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                                        context.startActivity(browserIntent);
                                        return false;
                                    }
                                }
        );

        initColors();

        changeLayerIfEmulator();
    }

    private void initColors() {
        appBgdTextMain = ContextCompat.getColor(context, R.color.app_bgd_text_main);
        appBgdTextSub = ContextCompat.getColor(context, R.color.app_bgd_text_sub);
        appBgdLink = ContextCompat.getColor(context, R.color.app_bgd_link);
        appBgdKeyline = ContextCompat.getColor(context, R.color.app_bgd_keyline);
        cardTextMain = ContextCompat.getColor(context, R.color.card_text_main);
        cardTextSub = ContextCompat.getColor(context, R.color.card_text_sub);
        cardIconPrimary = ContextCompat.getColor(context, R.color.card_icon_primary);
    }

    /**
     * Each placeholder is replaced at every occurrence. The mask drops alpha, so 0xFF3366CC
     * becomes 0x3366CC and is written as "#3366CC".
     */
    private String interpolateColors(String parentString, HashMap<String, Integer> colors) {
        for (Map.Entry<String, Integer> entry : colors.entrySet()) {
            int color = entry.getValue() & 0xffffff;
            parentString = parentString.replace(entry.getKey(), String.format("#%06X", color));
        }

        return parentString;
    }

    /**
     * Keys are literal placeholder text including the inner spaces, so a placeholder written
     * without spaces is left unchanged.
     */
    private String parseCss(String htmlString) {
        String parsedString = interpolateColors(htmlString, new HashMap<String, Integer>() {{
            put("{{ app_bgd_text_main }}", appBgdTextMain);
            put("{{ app_bgd_text_sub }}", appBgdTextSub);
            put("{{ app_bgd_link }}", appBgdLink);
            put("{{ app_bgd_keyline }}", appBgdKeyline);
            put("{{ card_text_main }}", cardTextMain);
            put("{{ card_text_sub }}", cardTextSub);
            put("{{ card_icon_primary }}", cardIconPrimary);
        }});

        // The whole assembled document is written to the verbose log on each load.
        Log.v("parsed html:", parsedString);
        return parsedString;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only the fields are updated here; content already loaded keeps its old colors until
        // loadData runs again.
        appBgdTextMain = theme.get(ThemeColor.APP_BGD_TEXT_MAIN);
        appBgdTextSub = theme.get(ThemeColor.APP_BGD_TEXT_SUB);
        appBgdLink = theme.get(ThemeColor.APP_BGD_LINK);
        appBgdKeyline = theme.get(ThemeColor.APP_BGD_KEYLINE);
        cardTextMain = theme.get(ThemeColor.CARD_TEXT_MAIN);
        cardTextSub = theme.get(ThemeColor.CARD_TEXT_SUB);
        cardIconPrimary = theme.get(ThemeColor.CARD_ICON_PRIMARY);
    }

    /**
     * Forwards to the three-argument loadData, so the same wrapping and color substitution apply.
     */
    public void loadData(String data, String mimeType, String encoding, int dataType) {
        loadData(data, mimeType, encoding);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Null data loads nothing and leaves the current content.
        if (data == null) {
            return;
        }
        // A declaration already at the start of data is kept and split off, so the stylesheet is
        // inserted between it and the body. For "<?xml version="1.0"?><p>x</p>", index is the
        // position after "?>" and data becomes "<p>x</p>".
        final String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n";
        // The extra 6144 characters of capacity leave room for the stylesheet; it is only a sizing
        // hint.
        StringBuffer xmlAndHtml = new StringBuffer(data.length() + (2 * 3072));
        if (!data.startsWith("<?xml")) {
            xmlAndHtml.append(xmlDeclaration);
        } else {
            int index = data.indexOf("?>") + 2;
            String xmlDec = data.substring(0, index);
            xmlAndHtml.append(xmlDec);
            data = data.substring(index);
        }

        //Now load the necessary styles that's in the raw folder.
        try (InputStream is = getResources().openRawResource(R.raw.webview);
             BufferedReader bw = new BufferedReader(new InputStreamReader(is))) {
            String bwLine = null;
            // readLine drops line endings, so stylesheet lines are joined with nothing between
            // them.
            while ((bwLine = bw.readLine()) != null) {
                xmlAndHtml.append(bwLine);
            }

        } catch (IOException e) {
            // On a read error loading continues with whatever was appended, so the content may
            // appear unstyled or partly styled.
            Log.d("Guidebook", "Error reading the resource " + e);
        }

        // Actually do the loading of the data.
        xmlAndHtml.append(data);
        String newData = xmlAndHtml.toString();

        newData = parseCss(newData);

        // A transparent background lets whatever is behind the view show through the page.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // The base URL is null and is passed through loadDataWithBaseURL rather than
        // super.loadData.
        super.loadDataWithBaseURL(null, newData, mimeType, encoding, null);
    }

    public void setGuide(long guideId) {
        this.guideId = guideId;
    }

    public void setGuide(Guide guide) {
        guideId = guide.getId();
    }

    /**
     * Inner class, so it reads the outer view's guideId and context.
     */
    private class GbWebViewClient extends WebViewClient {

        private boolean handlePDF(String url) {
            if (UriUtil.isPDF(url)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
                return true;
            }
            return false;
        }

        private boolean handleCustomUrl(String url) {
            // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the view's context is not an
            // Activity.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
                return true;
            }

            return false;
        }

        /**
         * Returns true only when UriLauncher accepts the URL; URLs without a scheme and the listed
         * web schemes return false and move on. Only "http+ext" and "http+new" reach the later "+"
         * handlers; forms like "https+ext" go to UriLauncher here.
         */
        private boolean handleInternal(String url) {
            // everything but web and file urls goes to the uri launcher
            final String scheme = Uri.parse(url).getScheme();
            if (scheme == null) {
                return false;
            }
            switch( scheme ) {

                case "http":
                case "https":
                case "http+ext": // opened outside the app
                case "http+new": // opened in a WebActivity
                case "file":
                    return false;

                default:
                    if (!UriLauncher.launch(url, getContext())) {
                        return false;
                    }
                    break;

            }

            return true;
        }

        private boolean handleExtScheme(String scheme, String url) {
            String ext = "+ext";
            int index = scheme.indexOf(ext);
            if (index > 0) {
                String fixedUrl = url.substring(0, index);
                fixedUrl += url.substring(index + ext.length());

                final Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(fixedUrl));

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
                return true;
            }
            return false;
        }

        /**
         * Strips "+new" the same way and opens the result in WebActivity, passing its options as
         * string extras.
         */
        private boolean handleNewScheme(String scheme, String url) {
            String ext = "+new";
            int index = scheme.indexOf(ext);
            if (index > 0) {
                String fixedUrl = url.substring(0, index);
                fixedUrl += url.substring(index + ext.length());
                final Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("navigationBar", "true");
                intent.putExtra("dataSource", fixedUrl);
                intent.putExtra("allowZoom", "true");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                return true;
            }
            return false;
        }

        private void launchUrlWithGuide(Context context, String url) {
            String gbSchemeUrl = String.format("gb://guide/%d/web/?dataSource=%s", guideId, Uri.encode(url));

            UriLauncher.launch(gbSchemeUrl, context);
        }

        private void launchUrlWithoutGuide(Context context, String url) {
            UriLauncher.launch(url, context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if( handleCustomUrl(url) ) {
                return true;
            }

            if( handleInternal(url) ) {
                return true;
            }

            if( handlePDF(url) ) {
                return true;
            }

            String scheme = "";
            try {
                // A URL with no ':' makes indexOf return -1 and substring throw; the link is then
                // logged and consumed without opening anything.
                scheme = url.substring(0, url.indexOf(':'));
            }
            catch( Exception e ) {
                Log.w("Guidebook", "Bad URL found in web view " + e);
                return true;
            }

            // if none of the above happens to grab the url, then we will be forced to do this stuff
            if (handleExtScheme(scheme, url)) {
                return true;
            }

            if (handleNewScheme(scheme, url)) {
                return true;
            }

            if( guideId != -1 ) {
                launchUrlWithGuide(view.getContext(), url);
            } else {
                launchUrlWithoutGuide(view.getContext(), url);
            }

            return true;
        }
    }
}
