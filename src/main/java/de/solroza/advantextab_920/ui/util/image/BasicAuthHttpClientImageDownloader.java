/*
 * Supplies image streams to Universal Image Loader by sending each image URL as an HTTP GET
 * through the injected Apache HttpClient, with a Basic Authorization header built from a fixed
 * user name and password. SolrozaImageManager builds it with a thread-safe client, since the
 * loader runs downloads on a thread pool.
 */
package de.solroza.advantextab_920.ui.util.image;

import android.content.Context;
import android.util.Base64;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class BasicAuthHttpClientImageDownloader extends BaseImageDownloader {

    private HttpClient httpClient;

    public BasicAuthHttpClientImageDownloader(Context context, HttpClient httpClient) {

        super(context);
        this.httpClient = httpClient;

    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUrl, Object extra) throws IOException {

        String username = "API_USER_PLACEHOLDER";
        String password = "API_PASSWORD_PLACEHOLDER";

        HttpGet httpGet = new HttpGet(imageUrl);
        String auth = username + ":" + password;
        // NO_WRAP keeps the Base64 text on one line, because a line break would split the header
        // value; the credential bytes use the platform default charset.
        String authHeader = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        httpGet.setHeader("Authorization", authHeader);

        HttpResponse httpResponse = httpClient.execute(httpGet);

        HttpEntity entity = httpResponse.getEntity();
        // BufferedHttpEntity reads a non-repeatable body fully into memory, so the returned stream
        // reads from that buffer rather than from the live connection.
        BufferedHttpEntity httpEntity = new BufferedHttpEntity(entity);

        return httpEntity.getContent();

    }
}
