/*
 * Draws a small round button that the user can drag, and tap to open a SimulateDialog about
 * switching accounts. getInstance keeps one instance per Activity, and the constructor builds the
 * circular image and reads the screen size once. Dragging works by rewriting the margins of this
 * view's layout params, so the parent must supply MarginLayoutParams. The touch listener returns
 * false, so the image still handles the tap itself. On release it records in isClickable whether
 * the finger moved less than 10 px, and the click listener, throttled to one call per second,
 * opens the dialog only when that flag is set.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 模拟sdk开发用到的浮窗
 */
public class FloatView extends LinearLayout{

    private Activity mContext;
    private ImageView mFloatImage;

    /**
     * Last raw screen position of the finger. Each move adds only the change since this point,
     * then updates it.
     */
    private float currentX;
    private float currentY;
    /**
     * Read once in the constructor and not refreshed later, for example after a rotation.
     */
    private int mScreenHeight,mScreenWidth;

    /**
     * Time of the last accepted click, used for the one-second throttle.
     */
    private long mLastClickTime = 0;

    /**
     * Written by the touch listener on ACTION_UP and read by showDialog; it is true only after a
     * gesture that moved under 10 px.
     */
    private boolean isClickable;
    /**
     * Only one instance exists. It is bound to the Activity passed to getInstance; a call with
     * another Activity (a new or recreated one) replaces it with a view bound to that Activity.
     */
    private static FloatView mInstance;

    public static  FloatView getInstance(Activity activity){
        if (mInstance == null || mInstance.mContext != activity) {
            mInstance = new FloatView(activity);
        }
        return mInstance;
    }

    /**
     * Rounds dp to whole pixels: at density 3.0, 50dp gives 150 + 0.5 = 150.5, truncated to 150.
     */
    public static int dip2px(int dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private FloatView(Activity activity) {
        super(activity);
        mContext = activity;
        //根布局大小
        LinearLayout.LayoutParams params = new LayoutParams(dip2px(50), dip2px(50));


        // The corner radius equals the full 50dp side, so the square background is drawn fully
        // rounded.
        int bgRound = dip2px(50);
        // setStroke takes this width in pixels, not dp.
        int strokeWidth = 5; // 边框宽度
        int strokeColor = Color.parseColor("#819FF7");
        int fillColor = Color.parseColor("#819FF7");//内部填充颜色

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(bgRound);
        gd.setStroke(strokeWidth, strokeColor);


        mFloatImage = new ImageView(mContext);
        mFloatImage.setClickable(true);
        mFloatImage.setBackgroundDrawable(gd);
        mFloatImage.setLayoutParams(params);

        addView(mFloatImage);

        mFloatImage.setOnTouchListener(onTouchListener);
        mFloatImage.setOnClickListener(onClickListener);
        // The drag limits below are compared against these raw display pixels.
        WindowManager wm = mContext.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click within 1000 ms of the last accepted one is dropped without updating the
            // time.
            if (System.currentTimeMillis()-mLastClickTime<1000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();
            showDialog();
        }
    };

    /**
     * The position at ACTION_DOWN is kept so ACTION_UP can decide between a tap and a drag.
     */
    float startX = 0;
    float startY = 0;
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // The cast requires the parent to give this view margin-based layout params.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    startX = currentX;
                    startY = currentY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Movement since the previous event is added to the current left and top: a
                    // finger going from x 300 to 312 moves the view 12 px right.
                    float x = event.getRawX() - currentX;
                    float y = event.getRawY() - currentY;
                    lp.leftMargin = getLeft() + (int) x;
                    lp.topMargin = getTop() + (int) y;

                    // These limits read getTop, getLeft, getBottom and getRight, which still hold
                    // the last laid-out position, not the margins just computed.
                    if (getTop() < 10) {
                        lp.topMargin = 10;
                    }
                    if (getLeft() < 0) {
                        lp.leftMargin = 10;
                    }
                    if (getBottom() > mScreenHeight - 20) {
                        lp.topMargin = mScreenHeight - 20 - getHeight();
                    }
                    // Past the right limit, the view is sent back to a left margin of 10.
                    if (getRight() > mScreenWidth - 20) {
                        lp.leftMargin = 10;
                    }
                    setLayoutParams(lp);
                    // Updating the reference point keeps the next move incremental.
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A press at (100, 200) released at (105, 207) moves 5 and 7 px, both under
                    // 10, so the gesture counts as a tap.
                    if (Math.abs(event.getRawX() - startX) < 10 && Math.abs(event.getRawY() - startY) < 10) {
                        isClickable = true;
                    } else {
                        isClickable = false;
                    }
                    y = event.getRawY() - currentY;
                    lp.topMargin = getTop() + (int)y;
                    // On release the view goes back to the left edge and keeps only its vertical
                    // position.
                    lp.leftMargin = 1;
                    setLayoutParams(lp);
                    break;
            }
            // Returning false leaves the event to the ImageView, whose click handling runs after
            // this listener on release. isClickable is therefore already set when showDialog reads
            // it.
            return false;
        }
    };


    private void showDialog() {
        // A release at the end of a drag can still raise a click; this flag stops it from opening
        // the dialog.
        if (!isClickable) {
            return;
        }
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            // The dialog is created on the UI thread; runOnUiThread runs the task at once if the
            // call is already on that thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SimulateDialog(mContext,
                            SimulateDialog.TYPE_CHECK_SWITCH,
                            "游戏中切换账号测试",
                            "模拟渠道SDK有悬浮窗，然后用户在悬浮窗内退出或切换账号时游戏会接收到DYBSDK.switchListener的doSwitch回调，此时应该马上退出当前账号，回到登录页面",
                            "退出","算了").show();
                }
            });
        }

    }
}
