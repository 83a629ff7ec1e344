// Stands in for ImageWatcher's ImageWatcherHelper (com.github.ielse.imagewatcher): puts the full-
// screen ImageWatcher over the activity's content, opened at the tapped picture.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity mActivity;
    private final ImageWatcher.Loader mLoader;
    private ImageWatcher mWatcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        mActivity = activity;
        mLoader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Opens at the picture of the tapped image, whose key in imageGroup is its index in urlList. */
    public void show(ImageView i, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        int index = imageGroup.indexOfValue(i);
        show(urlList, index < 0 ? 0 : imageGroup.keyAt(index));
    }

    public void show(List<Uri> urlList, int initPos) {
        if (mWatcher == null) {
            mWatcher = new ImageWatcher(mActivity, mLoader);
        }
        mWatcher.dismiss();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(mWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWatcher.show(urlList, initPos);
    }
}
