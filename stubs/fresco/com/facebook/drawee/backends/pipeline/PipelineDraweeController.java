// Stand-in for Fresco's controller: the request a SimpleDraweeView shows.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeController {

    public final ImageRequest request;
    public final boolean tapToRetry;

    PipelineDraweeController(ImageRequest request, boolean tapToRetry) {
        this.request = request;
        this.tapToRetry = tapToRetry;
    }
}
