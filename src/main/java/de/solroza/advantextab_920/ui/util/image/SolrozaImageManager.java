/*
 * Sets up the process-wide Universal Image Loader once and loads server images into views. The
 * first getInstance call runs the private constructor, which builds a thread-safe Apache
 * HttpClient, wraps it in BasicAuthHttpClientImageDownloader and installs caches and thread pools,
 * unless the loader is already initialised. download relies on that configuration, so getInstance
 * must come first. download composes the image URL from ApiSettingsManager plus image id and
 * device id, and hides the given progress bar however loading ends.
 */
package de.solroza.advantextab_920.ui.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.ApiSettingsManager;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class SolrozaImageManager {

    private static SolrozaImageManager cInstance;

    private SolrozaImageManager(Context context) {

        // ImageLoader is a global singleton; if it was initialised before this runs, none of this
        // configuration is applied, including the authenticating downloader.
        if (!ImageLoader.getInstance().isInited()) {

            // This first client only supplies default params and the scheme registry, which the
            // replacement client below reuses.
            HttpClient httpClient = new DefaultHttpClient();
            ClientConnectionManager conMgr = httpClient.getConnectionManager();
            HttpParams params = httpClient.getParams();

            // Thread-safe client, since images are loaded in parallel
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, conMgr.getSchemeRegistry()), params);

            // Bitmaps are capped at 2000x2000 for memory and disc, and disc copies are re-encoded
            // as JPEG at quality 75. Both kinds of task share AsyncTask's thread pool, and only
            // one size per URI is kept in memory. The memory cache holds 2 * 1024 * 1024 =
            // 2,097,152 bytes with frequency-based eviction, and the disc cache has no size limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(2000, 2000)
                    .discCacheExtraOptions(2000, 2000, Bitmap.CompressFormat.JPEG, 75, null)
                    .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                    .discCache(new UnlimitedDiscCache(getDiskCacheDir(context, "solroza-images")))
                    .imageDownloader(new BasicAuthHttpClientImageDownloader(context, httpClient))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .writeDebugLogs()
                    .build();

            ImageLoader.getInstance().init(config);

        }

    }

    /**
     * Returns the app cache directory plus uniqueName, e.g. ".../cache/solroza-images"; the
     * directory is not created here.
     */
    private File getDiskCacheDir(Context context, String uniqueName) {

        String cachePath = context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);

    }

    /**
     * Synchronised so that concurrent first calls create a single instance; only the first call's
     * context is used.
     */
    public synchronized static SolrozaImageManager getInstance(Context context) {

        if (cInstance == null) {
            cInstance = new SolrozaImageManager(context);
        }

        return cInstance;

    }

    public void download(Context context, String deviceId, int imageId, ImageView imageView, final ProgressBar progressBar) {

        StringBuffer imageUrl = new StringBuffer();

        // With base URL U, imageId 42 and deviceId D, the URL is U?id=42&deviceid=D. The whole URL
        // is the cache key, so the same image for another device is cached separately.
        imageUrl.append(ApiSettingsManager.getInstance().getApiUrlImage(context)).append("?id=").append(imageId).append("&deviceid=")
                .append(deviceId);

        // An empty URI and a failed load both show ic_no_image_large; memory and disc caching let
        // repeat calls skip the network.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_no_image_large)
                .showImageOnFail(R.drawable.ic_no_image_large)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // onLoadingStarted is empty, so the bar stays as the caller set it; the failed, complete
        // and cancelled callbacks each hide it.
        ImageLoader.getInstance().displayImage(imageUrl.toString(), imageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                progressBar.setVisibility(View.GONE);

            }

        });

    }

}
