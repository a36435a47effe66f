/*
 * Shows three onboarding pages in a ViewPager and moves on to MainActivity when a page's finish
 * control is tapped. initView inflates the pages, hands them to the adapter and attaches one
 * shared listener. goToHomeActivity then starts the home screen and finishes this one.
 */
package com.dormelor.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.dormelor.courier.R;
import com.dormelor.courier.widget.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

    private View.OnClickListener onFinishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToHomeActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);

        View view1 = inflater.inflate(R.layout.guide_step_first, null);
        View view2 = inflater.inflate(R.layout.guide_step_second, null);
        // The pages are inflated without a parent, and the adapter receives them in this order,
        // first to third.
        View view3 = inflater.inflate(R.layout.guide_step_third, null);

        List<View> guideViews = new ArrayList<View>();
        guideViews.add(view1);
        guideViews.add(view2);
        guideViews.add(view3);

        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(guideViews);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_guide);
        viewPager.setAdapter(guideViewPagerAdapter);

        // The first two pages use a text_finish view and the third a btn_finish view, all with the
        // same listener.
        view1.findViewById(R.id.text_finish).setOnClickListener(onFinishClickListener);
        view2.findViewById(R.id.text_finish).setOnClickListener(onFinishClickListener);
        view3.findViewById(R.id.btn_finish).setOnClickListener(onFinishClickListener);
    }

    private void goToHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
        // stacking a new one. finish then removes the guide so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
