/*
 * A frame layout that, after drawing its children, covers everything outside a rounded rectangle
 * with a single colour at a set opacity. Each draw builds a mask the size of the canvas, fills it
 * with the colour, and clears a rounded rectangle inside it. The mask is then drawn inside an
 * alpha layer. The setters only store values and do not invalidate, so changes appear at the next
 * draw.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class SinkRoundedCorner extends FrameLayout {

    private float cornerRadius;
    private int opacity;
    private int color;
    private Paint paint;
    private Bitmap maskBitmap;

    public SinkRoundedCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ViewGroups skip their own draw pass by default, and the overridden draw would not run
        // without this.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // A new full-size bitmap is allocated on every draw.
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(color);
        maskCanvas.drawRect(0, 0, w, h, maskPaint);

        // CLEAR makes the rounded area transparent, leaving colour only in the corners;
        // cornerRadius 20 gives corner radii of 28.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskCanvas.drawRoundRect(new RectF(0, 0, w, h),
                1.4f * cornerRadius, 1.4f * cornerRadius, maskPaint);

        maskBitmap = mask;

        Log.d("SinkRoundedCorner", "draw:             " + opacity + "        " + cornerRadius);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // The mask is drawn at opacity/255 alpha; opacity defaults to 0, so nothing shows
            // until setOpacity is called.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), opacity, Canvas.ALL_SAVE_FLAG);
        }else {
            // 0x04: has-alpha layer save flag
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), opacity, 0x04);
        }
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // restore composites the alpha layer, with the mask, onto the view's canvas.
        canvas.restore();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }



    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

}
