package com.sydato.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.sydato.models.User;
import com.sydato.models.scanning.ScanAttendeeUser;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.CircleTransformation;

/**
 * A person's round avatar: the picture at their avatar URL, cut to a circle, or while it loads and
 * when there is none, the placeholder with the first letter of their name
 * ({@link AvatarPlaceholderDrawer}). A person without a name gets the anonymous avatar.
 */
public class CircularUserImageView extends AppCompatImageView {

    @ColorInt
    private static final int ANONYMOUS_BACKGROUND = 0xFFBDBDBD;
    @ColorInt
    private static final int ANONYMOUS_FOREGROUND = 0xFFFFFFFF;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CircularUserImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows the user's avatar, or their initial; the anonymous avatar for null.
     */
    public void setUser(@Nullable User user) {
        if (user == null) {
            setAnonymousAvatar();
        } else {
            setUrl(user.getAvatar(), user.getFirstName());
        }
    }

    @Nullable
    private ScanAttendeeUser scanAttendeeUser;

    /**
     * Shows the scanned attendee's avatar, or their initial; the anonymous avatar for null.
     */
    @Nullable
    public ScanAttendeeUser getScanAttendeeUser() {
        return scanAttendeeUser;
    }

    public void setScanAttendeeUser(@Nullable ScanAttendeeUser user) {
        scanAttendeeUser = user;
        if (user == null) {
            setAnonymousAvatar();
        } else {
            setUrl(user.getAvatar(), user.getFirstName());
        }
    }

    /**
     * Loads the picture at url, showing the placeholder for name while it loads, if it fails and
     * when url is empty.
     */
    public void setUrl(@Nullable String url, @Nullable String name) {
        Picasso.with(getContext()).cancelRequest(this);
        Drawable placeholder = placeholderFor(name);
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(placeholder);
            return;
        }
        Picasso.with(getContext())
                .load(ActionBarUtil.addHttpToUrl(url, getContext()))
                .placeholder(placeholder)
                .error(placeholder)
                .fit()
                .centerCrop()
                .transform(new CircleTransformation())
                .into(this);
    }

    /**
     * Shows the placeholder for name, without a picture.
     */
    public void setName(@Nullable String name) {
        Picasso.with(getContext()).cancelRequest(this);
        setImageDrawable(placeholderFor(name));
    }

    /**
     * Shows the anonymous avatar: a figure on a grey circle.
     */
    public void setAnonymousAvatar() {
        Picasso.with(getContext()).cancelRequest(this);
        setImageDrawable(new AnonymousAvatarDrawable(ANONYMOUS_BACKGROUND, ANONYMOUS_FOREGROUND));
    }

    private Drawable placeholderFor(@Nullable String name) {
        return TextUtils.isEmpty(name)
                ? new AnonymousAvatarDrawable(ANONYMOUS_BACKGROUND, ANONYMOUS_FOREGROUND)
                : AvatarPlaceholderDrawer.createAvatar(getContext(), name);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(left, top, right, bottom);
        clip.reset();
        clip.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * A head and shoulders in foreground on a circle in background (transparent for none).
     */
    static final class AnonymousAvatarDrawable extends Drawable {
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path figure = new Path();

        AnonymousAvatarDrawable(@ColorInt int background, @ColorInt int foreground) {
            backgroundPaint.setColor(background);
            figurePaint.setColor(foreground);
        }

        void setForeground(@ColorInt int foreground) {
            figurePaint.setColor(foreground);
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            float size = Math.min(b.width(), b.height());
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = size / 2f;
            canvas.drawCircle(cx, cy, r, backgroundPaint);

            int save = canvas.save();
            figure.reset();
            figure.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.clipPath(figure);
            // Head
            canvas.drawCircle(cx, cy - r * 0.22f, r * 0.34f, figurePaint);
            // Shoulders: the top of a wide oval, cut off by the circle
            canvas.drawOval(new RectF(cx - r * 0.72f, cy + r * 0.24f, cx + r * 0.72f, cy + r * 1.5f), figurePaint);
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            figurePaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            figurePaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }
    }
}
