// Stand-in for com.theartofdev.edmodo:android-image-cropper (CropImageView; not served here): shows the
// image and crops it to a rect kept at the set aspect ratio (centred, as large as fits), without drag handles.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the image from the URI on a new thread, then on the main thread stores the bitmap,
 * resets the crop rect to the centred default and calls the listener, with the error when decoding
 * failed. setCropRect clips the rect to the image and ignores it before an image is loaded or when
 * it lies outside. Saving copies the bitmap and rect on the caller's thread, so it must follow a
 * completed load or it reports IllegalStateException; it writes JPEG at quality 90.
 */
public class CropImageView extends FrameLayout {

  public interface OnSetImageUriCompleteListener {
    void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
  }

  public interface OnCropImageCompleteListener {
    void onCropImageComplete(CropImageView view, CropResult result);
  }

  public static class CropResult {
    private final Uri uri;
    private final Exception error;

    CropResult(Uri uri, Exception error) {
      this.uri = uri;
      this.error = error;
    }

    public boolean isSuccessful() {
      return error == null;
    }

    public Uri getUri() {
      return uri;
    }

    public Exception getError() {
      return error;
    }
  }

  private final ImageView imageView;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private Bitmap bitmap;
  private Rect cropRect;
  private int aspectRatioX = 1;
  private int aspectRatioY = 1;
  private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
  private OnCropImageCompleteListener onCropImageCompleteListener;

  public CropImageView(Context context) {
    this(context, null);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
    this.aspectRatioX = aspectRatioX;
    this.aspectRatioY = aspectRatioY;
    if (bitmap != null) {
      cropRect = defaultCropRect(bitmap);
    }
  }

  public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
    onSetImageUriCompleteListener = listener;
  }

  public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
    onCropImageCompleteListener = listener;
  }

  /** The crop window in the image's own pixels; null before an image is loaded. */
  public Rect getCropRect() {
    return cropRect != null ? new Rect(cropRect) : null;
  }

  public void setCropRect(Rect rect) {
    if (rect != null && bitmap != null) {
      Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      Rect r = new Rect(rect);
      if (r.intersect(bounds)) {
        cropRect = r;
      }
    }
  }

  public void setImageUriAsync(final Uri uri) {
    new Thread(() -> {
      Bitmap loaded = null;
      Exception error = null;
      try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
        loaded = BitmapFactory.decodeStream(in);
        if (loaded == null) {
          error = new IllegalArgumentException("Not an image: " + uri);
        }
      } catch (Exception e) {
        error = e;
      }
      final Bitmap result = loaded;
      final Exception failure = error;
      mainHandler.post(() -> {
        if (result != null) {
          bitmap = result;
          cropRect = defaultCropRect(result);
          imageView.setImageBitmap(result);
        }
        if (onSetImageUriCompleteListener != null) {
          onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
        }
      });
    }).start();
  }

  public void saveCroppedImageAsync(final Uri saveUri) {
    final Bitmap source = bitmap;
    final Rect rect = getCropRect();
    new Thread(() -> {
      Exception error = null;
      if (source == null || rect == null) {
        error = new IllegalStateException("No image loaded");
      } else {
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
          cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
          error = e;
        }
      }
      final CropResult result = new CropResult(saveUri, error);
      mainHandler.post(() -> {
        if (onCropImageCompleteListener != null) {
          onCropImageCompleteListener.onCropImageComplete(this, result);
        }
      });
    }).start();
  }

  private Rect defaultCropRect(Bitmap source) {
    int w = source.getWidth();
    int h = source.getHeight();
    int cropW = w;
    int cropH = aspectRatioX > 0 ? w * aspectRatioY / aspectRatioX : h;
    if (cropH > h) {
      cropH = h;
      cropW = aspectRatioY > 0 ? h * aspectRatioX / aspectRatioY : w;
    }
    int left = (w - cropW) / 2;
    int top = (h - cropH) / 2;
    return new Rect(left, top, left + cropW, top + cropH);
  }
}
