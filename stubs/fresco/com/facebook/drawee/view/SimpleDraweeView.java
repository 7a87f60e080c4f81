// Stand-in for Fresco's SimpleDraweeView: shows a drawable request; a URL request is only kept (nothing is downloaded).
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;

public class SimpleDraweeView extends ImageView {

    private PipelineDraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeController getController() {
        return this.controller;
    }

    public void setController(PipelineDraweeController controller) {
        this.controller = controller;
        if (controller != null && controller.request.drawableId != 0) {
            setImageResource(controller.request.drawableId);
        } else {
            setImageDrawable(null);
        }
    }
}
