/*
 * Sets a drawable resource as an ImageView's image or a LinearLayout's background, using the
 * stored Context.
 */
package com.talrenor.constant.ticketrapp.Helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ResourceHelper {

    private Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    public void setDrawableImageToImageView(ImageView imageView,int resourceId)
    {
        // ContextCompat picks the drawable lookup suited to the running API level; the layout
        // method lets the view resolve the id itself.
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resourceId));
    }
    public void setDrawableImageToLinearLayoutBGR(LinearLayout linearLayout, int resourceId)
    {
        linearLayout.setBackgroundResource(resourceId);
    }
}
