/*
 * Draws the scan overlay: a dark mask around a centred square, a border on that square, and a line
 * image that moves down through it, redrawn about every 20 ms.
 */
package net.eldazo.ewant_ydd.zhanghao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.eldazo.ewant_ydd.R;

/**
 * 扫描框: 遮罩、边框和移动的扫描线.
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable scanLine;
    private int lineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanLine = getResources().getDrawable(R.drawable.qrcode_scan_line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square's side is three fifths of the shorter edge. For a 1080×1920 view the side is
        // 648, giving a frame from 216,636 to 864,1284.
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        // Four rectangles cover everything outside the frame: full-width bands above and below,
        // and the side strips between them.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.viewfinder_laser));
        canvas.drawRect(frame, paint);

        // Falls back to 6 px when the drawable reports no height.
        int lineHeight = scanLine.getIntrinsicHeight() > 0 ? scanLine.getIntrinsicHeight() : 6;
        lineTop += 5;
        // On the first draw (lineTop 0) or after passing the bottom, the line jumps back to the
        // frame top; otherwise it moves down 5 px per draw.
        if (lineTop < frame.top || lineTop + lineHeight > frame.bottom) {
            lineTop = frame.top;
        }
        scanLine.setBounds(frame.left, lineTop, frame.right, lineTop + lineHeight);
        scanLine.draw(canvas);
        // Only the frame area is invalidated; that triggers the next onDraw and keeps the line
        // moving.
        postInvalidateDelayed(20, frame.left, frame.top, frame.right, frame.bottom);
    }
}
