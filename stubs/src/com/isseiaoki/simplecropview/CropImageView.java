// Stand-in for SimpleCropView's CropImageView: an ImageView that shows the image read from a Uri,
// crops its centre square scaled to the output size, and saves the crop compressed to a Uri.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE
    }

    private Bitmap source;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 100;
    private int outputWidth;
    private int outputHeight;
    private CropMode cropMode = CropMode.SQUARE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        this.compressFormat = format;
    }

    public void setCompressQuality(int quality) {
        this.compressQuality = quality;
    }

    public void setOutputWidth(int width) {
        this.outputWidth = width;
    }

    public void setOutputHeight(int height) {
        this.outputHeight = height;
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
    }

    public void startLoad(Uri sourceUri, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            callback.onError();
            return;
        }
        setImageBitmap(source);
        callback.onSuccess();
    }

    /**
     * Cuts the largest centred square (the SQUARE crop mode) out of the loaded image, scales it to
     * the output size (the square's own size where none is set), and, when saveUri is given,
     * writes it there in the compress format and quality.
     */
    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (source == null) {
            cropCallback.onError();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        Bitmap cropped = Bitmap.createScaledBitmap(square, outputWidth > 0 ? outputWidth : side,
                outputHeight > 0 ? outputHeight : side, true);
        cropCallback.onSuccess(cropped);
        if (saveUri == null) {
            return;
        }
        boolean saved;
        try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
            saved = cropped.compress(compressFormat, compressQuality, out);
        } catch (Exception e) {
            saved = false;
        }
        if (saved) {
            saveCallback.onSuccess(saveUri);
        } else {
            saveCallback.onError();
        }
    }
}
