// Stand-in for Fresco's controller builder: collects the image request and builds a controller for it.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {

    private ImageRequest request;
    private boolean tapToRetry;

    public PipelineDraweeControllerBuilder a(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder a(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    /** The old controller is replaced, not reused. */
    public PipelineDraweeControllerBuilder a(PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeController c() {
        return new PipelineDraweeController(this.request, this.tapToRetry);
    }
}
