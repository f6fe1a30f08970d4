/*
 * Shows an avatar image full screen, loaded with Picasso, with the person's name as the title.
 * Callers either call start directly or attach an AvatarClickListener. The URL and name travel as
 * the "url" and "name" extras and are read back in onCreate.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;
import com.squareup.picasso.Picasso;

public class AvatarViewActivity extends ObservableActivity {

    private ImageView avatarView;
    private String url;
    private String name;

    /**
     * Captures the context, URL and name when it is built. A click with a null or empty URL does
     * nothing.
     */
    public static class AvatarClickListener implements android.view.View.OnClickListener {
        private Context context;
        private String url;
        private String name;

        public AvatarClickListener(Context context, String url, String name) {
            this.context = context;
            this.url = url;
            this.name = name;
        }

        public void onClick(View v) {
            if (!TextUtils.isEmpty(url)) {
                start(context, url, name);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avatar_view);

        // These keys must match the ones start puts into the intent.
        this.url = this.getIntent().getExtras().getString("url");
        this.name = this.getIntent().getExtras().getString("name");

        avatarView = (ImageView) findViewById(R.id.avatarView);

        setAvatar();
        setActionBar();
    }

    private void setAvatar() {
        // An empty URL leaves the image view blank. Otherwise the URL passes through
        // ActionBarUtil.addHttpToUrl before Picasso loads it.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this)
                    .load(ActionBarUtil.addHttpToUrl(url, this))
                    .into(avatarView);
        }
    }

    private void setActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Shows the name as the title and hides the home icon.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle(name);
    }

    public static void start(Context context, String url, String name) {
        Intent i = new Intent(context, AvatarViewActivity.class);
        // NEW_TASK lets start be called from a non-activity context, such as the one an
        // AvatarClickListener holds.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", url);
        i.putExtra("name", name);
        context.startActivity(i);
    }

}
