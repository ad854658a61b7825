/*
 * Shows ticket details on two pages, a list and statistics, in a ViewPager under two tab headers
 * with an underline image. initTabLineWidth sizes the underline to one tab, half the screen.
 * onPageScrolled moves it by changing its leftMargin from currentIndex, the scroll position and
 * the offset. onPageSelected turns both headers gray, colors the selected one pink and records
 * currentIndex. In onCreate, findById must run first because init uses mPageVp, and
 * initTabLineWidth sets screenWidth, which the scroll math divides.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.TicketDetailsFragmentAdapter;
import com.norvivik.solvelia.shop.fragment.TicketListFragment;
import com.norvivik.solvelia.shop.fragment.TicketStatisticsFragment;
import com.norvivik.solvelia.shop.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 销券详情Tab
 */
public class TicketDetailsTabActivity extends FragmentActivity{
	private Context context=this;
	private ViewPager mPageVp;
	private TicketListFragment ticketListFragment;
	private TicketStatisticsFragment ticketStatisticsFragment;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TicketDetailsFragmentAdapter mFragmentAdapter;
	private ImageView mTabLineIv;
	private TextView idFavouableTv,idActivityTv;
	/**
	 * Index of the selected page; it starts at 0 and changes only in onPageSelected.
	 */
	private int currentIndex;
	private int screenWidth;
	/**
	 * Must equal the number of fragments added in init, because the underline width and the
	 * offsets divide the screen by it.
	 */
	private int totalTab=2;


	public static Intent actionView(Context context) {
		return new Intent(context, TicketDetailsTabActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shk_activity_ticket_detail_tab);
		findById();
		init();
		initTabLineWidth();
		// The first header is already pink from findById, so its highlight does not depend on
		// onPageSelected running here.
		mPageVp.setCurrentItem(0);

	}
	private void findById(){
		idFavouableTv=(TextView)findViewById(R.id.id_tab_favouable_tv);
		// The listeners read mPageVp when tapped, after it has been assigned below; the
		// id_tab_activity_ll header opens page 0.
		findViewById(R.id.id_tab_activity_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(0);
			}
		});
		idActivityTv=(TextView)findViewById(R.id.id_tab_activity_tv);
		// Page 0 starts selected, so its header is colored pink at startup.
		idActivityTv.setTextColor(context.getResources().getColor(
				R.color.shk_pink_colour));
		findViewById(R.id.id_tab_activity_ll1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageVp.setCurrentItem(1);
			}
		});

		mPageVp=(ViewPager)findViewById(R.id.details_page_vp);
		mTabLineIv=(ImageView)findViewById(R.id.id_tab_line_iv);
	}

	private void init(){
		TitleView titleView = (TitleView)findViewById(R.id.title_view);
		titleView.setTitle(getString(R.string.shk_scan_ticket_details));

		// Adding order sets the page index: the list is page 0 and the statistics are page 1.
		ticketListFragment = new TicketListFragment();
		mFragmentList.add(ticketListFragment);

		ticketStatisticsFragment = new TicketStatisticsFragment();
		mFragmentList.add(ticketStatisticsFragment);

		mFragmentAdapter = new TicketDetailsFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				Log.e("offset:", offset + "");
				if (currentIndex == 0 && position == 0)// 0->1向左滑动
				{
					// Dragging from page 0, with screenWidth 1080 and offset 0.5, gives 0.5 * 540
					// + 0 = 270, so the line sits halfway to the second tab.
					lp.leftMargin = (int) (offset * (screenWidth * 1.0 / totalTab) + currentIndex* (screenWidth / totalTab));

				}
				else if (currentIndex == 1 && position == 0) // 1->0向右滑动
				{
					// Dragging back from page 1 reports position 0; with offset 0.25 the margin is
					// -(0.75) * 540 + 1 * 540 = 135.
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / totalTab) + currentIndex
							* (screenWidth / totalTab));

				}
				else if (currentIndex == 1 && position == 1) // 1->2向左滑动
				{
					lp.leftMargin = (int) (offset
							* (screenWidth * 1.0 / totalTab) + currentIndex
							* (screenWidth / totalTab));
				}
				else if (currentIndex == totalTab && position == 1) // 2->1向右滑动
				{
					lp.leftMargin = (int) (-(1 - offset)
							* (screenWidth * 1.0 / totalTab) + currentIndex
							* (screenWidth / totalTab));
				}
				// The params are reapplied on every scroll callback, so the line follows the
				// finger.
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
			   // Both headers are reset to gray first, so only the selected one ends up pink.
			   resetTextView();
				switch (position)
				{
					case 0:
						idActivityTv.setTextColor(context.getResources().getColor(
								R.color.shk_pink_colour));
						break;
					case 1:
						idFavouableTv.setTextColor(context.getResources().getColor(
									R.color.shk_pink_colour));
						break;
				}
				// Stored after the colors change; onPageScrolled uses it to tell which way the
				// drag goes.
				currentIndex = position;
			}
		});

	}


	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// Physical width in pixels, which the underline width and the scroll offsets are computed
		// from.
		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// With totalTab 2 on a 1080-pixel screen, the underline is 540 pixels wide.
		lp.width = screenWidth / totalTab;
		mTabLineIv.setLayoutParams(lp);
	}
	private void resetTextView() {
		idFavouableTv.setTextColor(context.getResources().getColor(
				R.color.shk_font_gray));
		idActivityTv.setTextColor(context.getResources().getColor(
				R.color.shk_font_gray));

	}

}
