// Stand-in for Fresco's entry point (plain images, no downloading): a.b() gives a new controller builder.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {

    public static final Fresco a = new Fresco();

    public PipelineDraweeControllerBuilder b() {
        return new PipelineDraweeControllerBuilder();
    }
}
