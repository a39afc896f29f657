/*
 * Loads an image from a URL or a drawable resource into an ImageView through Picasso, showing a
 * loading drawable while it works and a fallback drawable if the load fails. The methods differ
 * only in the source type, which fallback drawable they pick and, for the feeds variant, a
 * callback that changes how the view sizes itself; they share only the Context. An
 * OutOfMemoryError thrown while a request is made becomes a short toast instead of ending the app.
 */
package com.talrenor.constant.ticketrapp.Helper;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrenor.constant.ticketrapp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoHelper {

    private Context context;

    public PicassoHelper(Context context) {
        this.context = context;
    }

    public void setImageToIV_WithCache(String url  ,ImageView imageView) {
        try {
            // The catch covers only errors thrown on the calling thread while the request is built
            // and queued; Picasso fetches and decodes the image later.
            Picasso.with(context).load(url).error(R.drawable.no_img_available).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }
    public void setImageToIV_WOCache(String url  ,ImageView imageView) {
        try {
            // The fallback here is sponser_man rather than no_img_available; otherwise this chain
            // matches the one above.
            Picasso.with(context).load(url).error(R.drawable.sponser_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }
    public void setImageToIV_WOCache_Feeds(String url  ,final ImageView imageView) {
        try {
            Picasso.with(context).load(url).error(R.drawable.no_img_available).placeholder(R.drawable.circle_grey_loader).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Once the real image is in, adjustViewBounds lets the view resize to keep the
                    // image's aspect ratio; on error it is turned off so the view keeps its
                    // laid-out bounds around the fallback.
                    imageView.setAdjustViewBounds(true);
                }

                @Override
                public void onError() {
                    imageView.setAdjustViewBounds(false);
                }
            });
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }

    public void setImageToIV_WithCacheProfile(String url  ,ImageView imageView) {
        try {
            Picasso.with(context).load(url).error(R.drawable.profile_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }
    public void setImageToIV_WithCacheLink(String url  ,ImageView imageView) {
        try {
            Picasso.with(context).load(url).error(R.drawable.profile_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }

    public void setImageToIV_WithResource(int resId  ,ImageView imageView) {
        try {
            // The same chain takes a drawable resource id instead of a URL; this method and the
            // next one are identical.
            Picasso.with(context).load(resId).error(R.drawable.profile_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }
    public void setImageToIV_WithCacheResource(int resId  ,ImageView imageView) {
        try {
            Picasso.with(context).load(resId).error(R.drawable.profile_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }

    public void setImageToIV_WOCacheProfile(String url  ,ImageView imageView) {
        try {
            Picasso.with(context).load(url).error(R.drawable.profile_man).placeholder(R.drawable.spinner_loader).into(imageView);
        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(context, "Some problem occur try once again", Toast.LENGTH_SHORT).show();
        }
    }
}
