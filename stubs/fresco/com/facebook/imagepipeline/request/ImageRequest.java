// Stand-in for Fresco's image request: a URL or a drawable of the app.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequest {

    public final Uri uri;
    public final int drawableId;

    ImageRequest(Uri uri, int drawableId) {
        this.uri = uri;
        this.drawableId = drawableId;
    }
}
