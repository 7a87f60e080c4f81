// Stand-in for Fresco's controller: the request a SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeController {

    public final ImageRequest request;

    PipelineDraweeController(ImageRequest request) {
        this.request = request;
    }
}
