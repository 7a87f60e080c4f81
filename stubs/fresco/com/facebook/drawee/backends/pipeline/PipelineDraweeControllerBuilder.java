// Stand-in for Fresco's controller builder: collects the image request and builds a controller for it.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {

    private ImageRequest request;

    public PipelineDraweeControllerBuilder a(ImageRequest request) {
        this.request = request;
        return this;
    }

    /** Tap to retry; nothing downloads here, so there is nothing to retry. */
    public PipelineDraweeControllerBuilder a(boolean tapToRetry) {
        return this;
    }

    /** The old controller is replaced, not reused. */
    public PipelineDraweeControllerBuilder a(PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeController c() {
        return new PipelineDraweeController(this.request);
    }
}
