/*
 * Follows the user center's recommend entry into RecommendActivity. It checks the title, both tab
 * labels and, for each pager page, the list size and the coloured number in the count text. Each
 * fragment is detached and re-attached before the checks, so its view is rebuilt and the rows must
 * survive that rebuild.
 */
package com.fenlerex.flyman.view.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RecommendActivityTest extends AppTestCase {

    /** 有奖推荐 shows two tabs, each with 10 rows (also when its view is made anew) and a count text whose number is coloured. */
    @Test
    public void recommendShowsTwoTabs() {
        signIn();
        UserCentralActivity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        center.findViewById(R.id.ll_recommend).performClick();
        // The screen is built from the intent the user center started, so it receives whatever
        // extras that click supplied.
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class, awaitStarted(center)).setup().get();
        TabLayout tabs = recommend.findViewById(R.id.tab_layout);
        assertEquals("有奖推荐 邀请用户 邀请飞人", ((TextView) recommend.findViewById(R.id.tv_title)).getText() + " "
                + tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) recommend.findViewById(R.id.vp)).getAdapter();
        for (int tab = 0; tab < 2; tab++) {
            // commitNow applies each transaction at once, so getView() below returns the
            // re-created view.
            Fragment fragment = pages.getItem(tab);
            recommend.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            recommend.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            View page = fragment.getView();
            assertEquals(10, ((RecyclerView) page.findViewById(R.id.recommend_rv)).getAdapter().getItemCount());
            Spanned count = (Spanned) ((TextView) page.findViewById(R.id.recommend_num_tv)).getText();
            // Only the first foreground span is checked. The text it covers must be exactly "10",
            // and its colour must be #FF4D00.
            ForegroundColorSpan span = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
            assertEquals("10", count.subSequence(count.getSpanStart(span), count.getSpanEnd(span)).toString());
            assertEquals(Color.parseColor("#FF4D00"), span.getForegroundColor());
        }
    }
}
