// Stand-in for Fresco's ImageRequestBuilder: a request for a URL or for a drawable of the app.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {

    private final Uri uri;
    private final int drawableId;

    private ImageRequestBuilder(Uri uri, int drawableId) {
        this.uri = uri;
        this.drawableId = drawableId;
    }

    public static ImageRequestBuilder a(Uri uri) {
        return new ImageRequestBuilder(uri, 0);
    }

    public static ImageRequestBuilder a(int drawableId) {
        return new ImageRequestBuilder(null, drawableId);
    }

    public ImageRequest a() {
        return new ImageRequest(this.uri, this.drawableId);
    }
}
