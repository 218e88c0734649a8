/**
 * Stand-in for allen's SuperTextView 2.x: a TextView whose centre string is its text, with an
 * optional rounded background that changes colour when pressed. The shape colours start as the
 * layout's plain background colour, if it has one.
 */
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SuperTextView extends TextView {
    private int shapeNormalColor;
    private int shapePressedColor;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getBackground() instanceof ColorDrawable) {
            shapeNormalColor = ((ColorDrawable) getBackground()).getColor();
            shapePressedColor = shapeNormalColor;
        }
    }

    public SuperTextView setCenterString(String string) {
        setText(string);
        return this;
    }

    public SuperTextView setShapeSelectorNormalColor(int color) {
        shapeNormalColor = color;
        return this;
    }

    public SuperTextView setShapeSelectorPressedColor(int color) {
        shapePressedColor = color;
        return this;
    }

    /** Sets the background to the shape: pressed and normal colours, 5 dp corners. */
    public SuperTextView useShape() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(shapePressedColor));
        background.addState(new int[]{}, roundRect(shapeNormalColor));
        setBackground(background);
        return this;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(5 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
