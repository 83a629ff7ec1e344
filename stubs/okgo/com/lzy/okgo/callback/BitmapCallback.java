// Stands in for OkGo's BitmapCallback (com.lzy.okgo.callback): the answer decoded as a bitmap; a
// failure is logged.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;

public abstract class BitmapCallback implements Callback<Bitmap> {
    @Override
    public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }

    @Override
    public void onError(Response<Bitmap> response) {
        OkLogger.printStackTrace(response.getException());
    }
}
