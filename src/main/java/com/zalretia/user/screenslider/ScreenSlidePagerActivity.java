/*
 * Runs a six-page slider with a row of selector bars that mark the current page, plus a button
 * that opens StartupActivity. The pager adapter creates one fragment per position. A page-change
 * listener repaints the selectors whenever the page changes, whether by swipe, by back press or
 * through a select method. Painting first resets all selectors to primaryDark with clearSelectors
 * and then colours the current one white. ButterKnife binds only the get-started click, and the
 * other views are looked up by hand.
 */
package com.zalretia.user.screenslider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalretia.R;
import com.zalretia.user.screenslider.slides.AccessibilitySlideFragment;
import com.zalretia.user.screenslider.slides.AnalyticsSlideFragment;
import com.zalretia.user.screenslider.slides.CollaborationSlideFragment;
import com.zalretia.user.screenslider.slides.CommentsSlideFragment;
import com.zalretia.user.screenslider.slides.DiscoverabilitySlideFragment;
import com.zalretia.user.screenslider.slides.WelcomeSlideFragment;
import com.zalretia.user.startup.StartupActivity;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;

public class ScreenSlidePagerActivity extends FragmentActivity {
    /**
     * The number of slides to show.
     */
    private static final int NUM_PAGES = 6;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next slides.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * One selector per page, in order, so selector1 marks page 0. Their number must match NUM_PAGES,
     * the cases in onPageSelected and the cases in getItem.
     */
    private View selector1, selector2, selector3, selector4, selector5, selector6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_slide);

        // ButterKnife.bind wires the btnGetStarted click to getStarted, so it must run after
        // setContentView has created that button.
        ButterKnife.bind(this);

        bindViews();

        // initViews relies on bindViews having run first, because the page listener and
        // clearSelectors use the selector fields.
        initViews();

    }

    private void bindViews() {
        selector1 = findViewById(R.id.selector1);
        selector2 = findViewById(R.id.selector2);
        selector3 = findViewById(R.id.selector3);
        selector4 = findViewById(R.id.selector4);
        selector5 = findViewById(R.id.selector5);
        selector6 = findViewById(R.id.selector6);
    }

    private void initViews() {
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager);
        // The support fragment manager matches this support-library FragmentStatePagerAdapter,
        // which keeps fragments only for pages near the current one and saves the state of the
        // others.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Only onPageSelected does work; the two scroll callbacks are required by the interface
        // and left empty.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.d("Position", String.valueOf(position));

                // Resetting all six before lighting one keeps exactly one selector white for
                // positions 0 to 5. For example, swiping from page 1 to page 2 darkens selector2
                // and whitens selector3.
                clearSelectors();

                // Positions outside 0 to 5 would leave every selector dark, but with NUM_PAGES at
                // 6 the pager reports no such position.
                switch (position) {
                    case 0:
                        selector1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 1:
                        selector2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 2:
                        selector3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 3:
                        selector4.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 4:
                        selector5.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;
                    case 5:
                        selector6.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.btnGetStarted)
    public void getStarted() {



        // App.startActivity opens StartupActivity, and finish removes this slider, so Back from
        // there does not return to the slides.
        App.startActivity(this, StartupActivity.class);
        finish();
    }

    /**
     * select1 to select6 each take a View so they can serve as click handlers. Each one lights its
     * selector at once and animates the pager to the matching page. When the page actually
     * changes, onPageSelected fires and repaints the same selector again.
     */
    public void select1(View view) {
        clearSelectors();
        selector1.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(0, true);
    }

    public void select2(View view) {
        clearSelectors();
        selector2.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(1, true);
    }

    public void select3(View view) {
        clearSelectors();
        selector3.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(2, true);
    }

    public void select4(View view) {
        clearSelectors();
        selector4.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(3, true);
    }

    public void select5(View view) {
        clearSelectors();
        selector5.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(4, true);
    }

    public void select6(View view) {
        clearSelectors();
        selector6.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        mPager.setCurrentItem(5, true);
    }


    /**
     * Resets every selector to primaryDark; each caller then paints the current one white.
     */
    private void clearSelectors() {
        selector1.setBackgroundColor(getResources().getColor(R.color.primaryDark));
        selector2.setBackgroundColor(getResources().getColor(R.color.primaryDark));
        selector3.setBackgroundColor(getResources().getColor(R.color.primaryDark));
        selector4.setBackgroundColor(getResources().getColor(R.color.primaryDark));
        selector5.setBackgroundColor(getResources().getColor(R.color.primaryDark));
        selector6.setBackgroundColor(getResources().getColor(R.color.primaryDark));

    }


    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * A simple pager adapter that represents the six slide fragments, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // Positions map in order to the Welcome, Accessibility, Comments, Discoverability,
            // Analytics and Collaboration slides.
            switch (position) {
                case 0:
                    fragment = new WelcomeSlideFragment();
                    break;

                case 1:
                    fragment = new AccessibilitySlideFragment();
                    break;
                case 2:
                    fragment = new CommentsSlideFragment();
                    break;
                case 3:
                    fragment = new DiscoverabilitySlideFragment();
                    break;
                case 4:
                    fragment = new AnalyticsSlideFragment();
                    break;
                case 5:
                    fragment = new CollaborationSlideFragment();
                    break;

                // A Welcome slide is returned for any other position, which a count of 6 keeps
                // from being reached.
                default:
                    fragment = new WelcomeSlideFragment();

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Raising this count without adding a getItem case would show extra Welcome slides at
            // the end.
            return NUM_PAGES;
        }
    }
}
