/*
 * Draws a score ring inside a RelativeLayout and animates it. A green arc starts at the bottom and
 * grows clockwise in proportion to score over total, while white covers the rest of the circle.
 * startDrawArc starts a worker thread that adds 5° to angleNow every 25 ms and posts a message
 * each step to a Handler, which calls invalidate. onDraw then draws both arcs and updates the
 * score text child if it is present. The ring geometry is worked out once, in the first onMeasure.
 * angleNow and totoalAngle are written by the worker thread and read while drawing.
 */
package com.fenlerex.flyman.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.utils.MyUtil;

import java.text.NumberFormat;

public class ExpressView extends RelativeLayout {
    //圆的背景颜色
    private String circleColor = "#ffffff";
    //满分变变化时的颜色
    private String arcColor = "#01d19f";
    //画圆的paint
    private Paint circlePaint;
    //画弧形的paint
    private Paint arcPaint;

    /**
     * Measured size kept from the first onMeasure. A value of 0 means the geometry has not been
     * computed yet.
     */
    private int width;
    private int height;
    //圆半径
    private int circleR;

    private RectF rectF;
    private Point center;

    /**
     * Stroke width in pixels, also used as the inset of the ring's bounding square.
     */
    private float stokeDistance;
    /**
     * Degrees added to the sweep on each animation step.
     */
    private float angleDistance = 5;
    /**
     * Current sweep in degrees, from 0 up to totoalAngle.
     */
    private float angleNow = 0;
    /**
     * Target sweep in degrees for the current animation.
     */
    private float totoalAngle;
    /**
     * Volatile because the worker thread clears it and callers on another thread read it to refuse
     * a second animation.
     */
    private volatile boolean isDrawing;
    /**
     * Exact score, shown as text once the sweep reaches its target.
     */
    private float score;

    private Handler handler;

    public ExpressView(Context context) {
        super(context);
        init();
    }

    public ExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // A ViewGroup skips onDraw by default; without this the arc shows only with a background.
        setWillNotDraw(false);
        initPaint();
        initHandler();
    }

    private void initPaint() {
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor(circleColor));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(MyUtil.Dp2Px(getContext(), 2.0F));
        circlePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor(arcColor));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(MyUtil.Dp2Px(getContext(), 2.0F));
        arcPaint.setAntiAlias(true);
    }

    private void initHandler() {
        // A Handler made without a looper argument uses the looper of the thread that builds the
        // view. The worker thread therefore asks for redraws here rather than calling invalidate
        // itself.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    invalidate();
                }
            }
        };
    }

    public void startDrawArc(float score, float totalScore) {
        // Calls are ignored while an animation is running and when the score is negative or above
        // the total.
        if (isDrawing || score > totalScore || score < 0) {
            return;
        }
        this.score = score;
        // For example, a score of 4 out of 5 gives 288°. At 5° every 25 ms that takes about 58
        // steps, roughly 1.4 s. A total of 0 (so also a score of 0) gives no arc.
        totoalAngle = totalScore == 0 ? 0 : score * 360 / totalScore;
        angleNow = 0;
        isDrawing = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The step that passes the target is clamped to it exactly. That makes
                        // angleNow equal totoalAngle on the last frame, which drawArc checks to
                        // show the stored score. With a target of 0, the first step of 5 is
                        // clamped back to 0.
                        angleNow += angleDistance;
                        if (angleNow > totoalAngle) {
                            angleNow = totoalAngle;
                            // Cleared before the last redraw, so a call made from then on starts
                            // a new animation.
                            isDrawing = false;
                            handler.sendEmptyMessage(1);
                            break;
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                        Thread.sleep(25);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInfo(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while width is 0, so later size changes keep the first radius and rectangle.
        if (width == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            //圆圈的线宽
            stokeDistance = MyUtil.Dp2Px(getContext(), 2.0F);
            if (width < height) {
                // The radius comes from the smaller dimension, minus the stroke width so the line
                // is not clipped.
                circleR = width / 2 - (int) stokeDistance;
            } else {
                circleR = height / 2 - (int) stokeDistance;
            }
            center = new Point(width / 2, height / 2);
            // The square has side 2 × circleR and is inset by the stroke width from the top-left
            // corner. For example, a width of 200, a height of 300 and a 4 px stroke give circleR
            // 96 and a rectangle from (4,4) to (196,196).
            rectF = new RectF(stokeDistance, stokeDistance, stokeDistance + circleR * 2, stokeDistance + circleR * 2);
        }
    }

    public void drawInfo(Canvas canvas) {
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        // Canvas angles start at 3 o'clock and grow clockwise, so 90 is the bottom. The green arc
        // covers 90 to 90+angleNow and the white arc covers the rest of the full circle.
        canvas.drawArc(rectF, 90, angleNow, false, arcPaint);
        canvas.drawArc(rectF, 90 + angleNow, 360 - angleNow, false, circlePaint);

        // The text child is optional; without a child of this id only the ring is drawn.
        TextView score= (TextView) findViewById(R.id.tv_stopwork_score);
        if(score!=null){
            // While the animation runs, the angle is turned into points on a 5-point scale with up
            // to two decimals. For example, 144° gives 144 × 5 / 360 = 2, shown as "2 分".
            if(angleNow==totoalAngle){
                score.setText(this.score+" 分");
            }else {
                NumberFormat numberInstance = NumberFormat.getNumberInstance();
                numberInstance.setMaximumFractionDigits(2);
                score.setText(numberInstance.format(angleNow*5 / 360) + " 分");
            }
        }
    }
}
