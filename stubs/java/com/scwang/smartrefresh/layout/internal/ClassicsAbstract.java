/**
 * Stand-in for SmartRefreshLayout's classic header/footer base: an arrow and a text centred in a
 * row. The text follows the pull state; the arrow turns round when releasing would refresh and
 * hides while refreshing.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

/**
 * Shows an arrow and a title whose text is stateTexts[state], so a state outside 0 to 2 throws;
 * unlike the library's classic views, refreshing shows no spinner, only a hidden arrow.
 */
public abstract class ClassicsAbstract extends LinearLayout implements RefreshInternal {
    protected final ImageView arrowView;
    protected final TextView titleText;
    private final String[] stateTexts;

    /** stateTexts: the texts for STATE_PULL, STATE_RELEASE and STATE_REFRESHING. */
    protected ClassicsAbstract(Context context, int arrowRes, String... stateTexts) {
        super(context);
        this.stateTexts = stateTexts;
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        arrowView = new ImageView(context);
        arrowView.setImageResource(arrowRes);
        addView(arrowView, new LayoutParams(dp(20), dp(20)));
        titleText = new TextView(context);
        titleText.setTextSize(14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(titleText, textParams);
        onStateChanged(STATE_PULL);
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            titleText.setTextColor(colors[1]);
            arrowView.setColorFilter(colors[1], PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onStateChanged(int state) {
        titleText.setText(stateTexts[state]);
        arrowView.setRotation(state == STATE_RELEASE ? 180 : 0);
        arrowView.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
    }
}
