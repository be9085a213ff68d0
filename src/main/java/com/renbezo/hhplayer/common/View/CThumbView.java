/*
 * A thumbnail overlay that holds one ImageView. The view shows the bitmap passed to the
 * constructor, or keeps its layout default when none is given.
 */
package com.renbezo.hhplayer.common.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.example.hhplayer.R;

public class CThumbView extends FrameLayout {
    /**
     * Must be assigned before initView runs, which is why the two-argument constructor sets it
     * first.
     */
    private Bitmap bitmap;
    private ImageView defaultThumb;

    public CThumbView(@NonNull Context context) {
        super(context);
        initView(context);
    }
    public CThumbView(@NonNull Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.player_cthumb, this);
        defaultThumb = findViewById(R.id.defaultThumb);
        if (bitmap != null){
            defaultThumb.setImageBitmap(bitmap);
        }
    }

    /**
     * Exposes the image view so that callers can change the thumbnail after construction.
     */
    public ImageView getDefaultThumbView(){
        return defaultThumb;
    }

}
