/*
 * Loads images from a content Uri, a local file or a URL, and renders each into a fixed-size
 * ARGB_8888 bitmap showing the centred square crop of the source, stretched to fill the target.
 * loadImageFromCameraRoll resolves a gallery Uri to a file path through the media DATA column, or
 * copies the content to a temp cache file when the provider rejects that column. It then hands the
 * path or the Uri to generateScaledBitmap. That method decodes twice: first only the bounds, to
 * choose a sample size, then the subsampled pixels, which it crops, scales and, for files, rotates
 * by EXIF orientation. Caught failures are logged and surface as a null bitmap or false.
 */
package com.melratro.fender.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Receives the decoded bitmap from loadImageFromCameraRoll. It is called synchronously on the
     * caller's thread, and only when decoding succeeded.
     */
    public interface OnImageLoaded {
        void onImageLoaded(Bitmap image);
    }

    /**
     * Selects how generateScaledBitmap opens the source. FILE decodes a path directly, URI opens
     * through the content resolver and needs a context, and URL opens a network stream.
     */
    enum ImagePathType {
        FILE,
        URI,
        URL
    }

    /**
     * Returns true only when a bitmap was produced and passed to the callback. A null Uri or a
     * null callback returns false without doing any work. All decoding runs on the calling thread.
     */
    public static boolean loadImageFromCameraRoll(Context context, Uri selectedImagePath, OnImageLoaded callback, int targetHeight, int targetWidth) {
        if (selectedImagePath == null || callback == null) {
            return false;
        }

        String filePath = null;
        boolean isTempFile = false;
        Cursor cursor = null;
        try {
            // Asks the provider for the image's file path. A provider without that column throws
            // IllegalArgumentException, and one the app may not read throws SecurityException.
            cursor = context.getContentResolver().query(selectedImagePath, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.getColumnCount() > 0) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            // The provider may not expose the _data column, so copy the content to a temp file instead.
            filePath = getFromMediaUriPfd(context, context.getContentResolver(), selectedImagePath);
            if (filePath == null) {
                Log.w(TAG, "Failed to get image using ParcelFileDescriptor");
                return false;
            }
            isTempFile = true;
        } catch (SecurityException e) {
            // The path stays null here, so decoding below reads the Uri through the content
            // resolver instead.
            Crashlytics.logException(e);
        } finally {
            closeSilently(cursor);
        }

        Bitmap bitmap = null;
        // A null path, whether from a SecurityException, an empty cursor or a null column value,
        // means the image is decoded through the Uri.
        if (filePath == null) {
            bitmap = ImageUtil.generateScaledBitmap(context, selectedImagePath.toString(), ImagePathType.URI, targetHeight, targetWidth);
        } else {
            bitmap = ImageUtil.generateScaledBitmap(context, filePath, ImagePathType.FILE, targetHeight, targetWidth);
        }
        // The temp copy is deleted only after decoding, because generateScaledBitmap also reads
        // EXIF data from the same path.
        if (isTempFile) {
            new File(filePath).delete();
        }
        if (bitmap != null) {
            callback.onImageLoaded(bitmap);
        }

        return bitmap != null;
    }

    private static String getTempFilename(Context context) throws IOException {
        File outputDir = context.getCacheDir();
        // Each call creates a new file in the cache directory; loadImageFromCameraRoll deletes it
        // after decoding.
        File outputFile = File.createTempFile("image", "tmp", outputDir);
        return outputFile.getAbsolutePath();
    }

    /**
     * Ignores null and swallows any Throwable from close, so it can sit in finally blocks without
     * masking an earlier exception.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     *  Copies the content behind a Uri into a temp file in the cache directory
     *  and returns that file's path, or null if it could not be read.
     *
     * @param context The context.
     * @param resolver The resolver used to open the file descriptor.
     * @param uri The Uri to read.
     */
    private static String getFromMediaUriPfd(Context context, ContentResolver resolver, Uri uri) {
        if (uri == null) { return null; }

        FileInputStream input = null;
        FileOutputStream output = null;
        ParcelFileDescriptor pfd = null;
        try {
            // A read-only descriptor gives access to the bytes even when the provider hides the
            // file path.
            pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null) {
                return null;
            }

            FileDescriptor fd = pfd.getFileDescriptor();
            input = new FileInputStream(fd);

            // Save the contents of the ParcelFileDescriptor to a temp file
            // so that it can be handled as an ordinary file.
            String tempFilename = getTempFilename(context);
            output = new FileOutputStream(tempFilename);

            // Copies in 4 KB chunks. Read returns -1 at end of stream, and only the bytes actually
            // read are written.
            int read = 0;
            byte[] bytes = new byte[4096];
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }

            // The finally block still closes all three handles before the path reaches the caller.
            return tempFilename;
        } catch (IOException ignored) {
            // nothing we can do
        } finally {
            closeSilently(input);
            closeSilently(output);
            closeSilently(pfd);
        }
        return null;
    }

    /**
     * The first size argument is used as the output width and the second as the output height,
     * both for the final bitmap and for the matrix target rectangle. Returns null for a URI source
     * with a null context, an undecodable image, an OutOfMemoryError or an I/O failure.
     */
    private static Bitmap generateScaledBitmap(Context context, String imagePath, ImagePathType pathType, int targetHeight, int targetWidth) {
        InputStream inputStream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the full image is loaded.
            options.inJustDecodeBounds = true;
            if (pathType == ImagePathType.FILE) {
                BitmapFactory.decodeFile(imagePath, options);
            } else if (pathType == ImagePathType.URI) {
                if (context == null) return null;
                // The bounds pass consumes this stream, so it is closed here and a fresh stream is
                // opened for the pixel pass.
                inputStream = context.getContentResolver().openInputStream(Uri.parse(imagePath));
                BitmapFactory.decodeStream(inputStream, null, options);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                    }
                }
            } else {
                inputStream = new URL(imagePath).openStream();
                BitmapFactory.decodeStream(inputStream, null, options);
                closeSilently(inputStream);
            }

            Bitmap unscaledBitmap;
            int smallerHeight = options.outHeight;
            if (smallerHeight > options.outWidth) {
                smallerHeight = options.outWidth;
            }

            // The sample size is the smaller source side divided by the larger target side,
            // clamped to at least 1. For a 4000x3000 photo and a 300x300 target, 3000/300 gives
            // 10, which the decoder rounds down to the power of two 8, yielding 500x375. A 200x150
            // source gives 150/300 = 0, which is clamped to 1.
            int ratio = Math.max(1, smallerHeight / Math.max(targetHeight, targetWidth));

            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = ratio;

            if (pathType == ImagePathType.FILE) {
                unscaledBitmap = BitmapFactory.decodeFile(imagePath, options2);
            } else if (pathType == ImagePathType.URI) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(imagePath));
                unscaledBitmap = BitmapFactory.decodeStream(inputStream, null, options2);
            } else {
                inputStream = new URL(imagePath).openStream();
                unscaledBitmap = BitmapFactory.decodeStream(inputStream, null, options2);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }

            // The decoder returns null for data it cannot parse. Without this check, the dimension
            // reads below would throw.
            if (unscaledBitmap == null) {
                return null;
            }

            Matrix m = new Matrix();

            // Centres a square of the shorter side along the longer axis. A 500x375 bitmap gives a
            // horizontal offset of (500-375)/2 = 62, so dst is (62, 0, 437, 375).
            final int unscaledSmallestDimension = Math.min(unscaledBitmap.getWidth(), unscaledBitmap.getHeight());
            RectF src = new RectF(0, 0, targetHeight, targetWidth);
            int verticalOffset = 0;
            if (unscaledBitmap.getWidth() < unscaledBitmap.getHeight()) {
                verticalOffset = (unscaledBitmap.getHeight() - unscaledSmallestDimension) / 2;
            }
            int horizontalOffset = 0;
            if (unscaledBitmap.getWidth() > unscaledBitmap.getHeight()) {
                horizontalOffset = (unscaledBitmap.getWidth() - unscaledSmallestDimension) / 2;
            }
            RectF dst = new RectF(horizontalOffset, verticalOffset, horizontalOffset + unscaledSmallestDimension, verticalOffset + unscaledSmallestDimension);
            // Maps the crop square onto the output rectangle with FILL, so the parts of the source
            // outside the square land off the canvas when drawn.
            m.setRectToRect(dst, src, Matrix.ScaleToFit.FILL);

            // Only file sources are checked for EXIF orientation, because ExifInterface is built
            // from a path here. Uri and URL images are drawn unrotated.
            if (pathType == ImagePathType.FILE) {
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        // postRotate applies after the scale, so the rotation pivots about the
                        // centre of the output bitmap, not the source.
                        m.postRotate(90, targetHeight/2, targetWidth/2);
                    }
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        m.postRotate(180, targetHeight/2, targetWidth/2);
                    }
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        m.postRotate(270, targetHeight/2, targetWidth/2);
                    }
                }  catch (IOException e) {
                    // A missing or unreadable EXIF block leaves the image unrotated instead of
                    // failing the load.
                    Log.w(TAG, "Failed to rotate image", e);
                }
            }

            Bitmap finalBitmap;
            try {
                // Allocating the output can still fail for large targets. That case returns null
                // instead of propagating the error.
                finalBitmap = Bitmap.createBitmap(targetHeight,targetWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(finalBitmap);
                canvas.drawBitmap(unscaledBitmap, m, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            } catch (OutOfMemoryError e) {
                Crashlytics.logException(e);
                return null;
            }
            return finalBitmap;
        } catch (OutOfMemoryError e) {
            Crashlytics.logException(e);
            return null;
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        }
        return null;
    }

    public static Bitmap loadImageFromUrl(String imageUrl, int targetHeight, int targetWidth) {
        // Passes no context, which is enough because the URL branch never uses one. Network reads
        // happen on the calling thread.
        return ImageUtil.generateScaledBitmap(null, imageUrl, ImagePathType.URL, targetHeight, targetWidth);
    }

	/**
	 * Decodes the full-size image with no sampling or cropping. Returns null when the URL is
	 * invalid, the stream fails, or the data cannot be decoded.
	 */
	public static Bitmap loadImageFromUrlWithoutScaling(String imageUrl) {
		InputStream stream = null;
		try {
			stream = new URL(imageUrl).openStream();
			return BitmapFactory.decodeStream(stream);
		} catch (MalformedURLException e) {
			Log.e(TAG, "Invalid URL: " + imageUrl, e);
		} catch (IOException e) {
			Log.e(TAG, "Failed to open url: " + imageUrl, e);
		} finally {
			closeSilently(stream);
		}
		return null;
	}
}
