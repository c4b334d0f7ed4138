/*
 * Shows images in a ViewPager that turns itself every three seconds, with a row of dots at the
 * bottom marking the current page. setImageResources rebuilds the dots and the adapter and
 * restarts the timer, and page changes repaint the dots. A tap calls the caller's listener and
 * then opens the screen the matching banner points to. The timer runs on a main-thread Handler and
 * is cancelled when the view leaves the window.
 */
package com.my.imagescrollbanner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.DiscountListActivity;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.OrderFollowActivity;
import com.ixrazo.gardedor.activity.WebViewActivity;
import com.ixrazo.gardedor.bean.BannerBean;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.imp.Go2OtherFragmentImp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图，下方圆点标出当前一张
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	/**
	 * Delay between automatic page turns, in milliseconds.
	 */
	private static final long CYCLE_DELAY = 3000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final Handler handler = new Handler();
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
			// With zero or one page the runnable neither turns nor reposts itself, so cycling
			// stops until setImageResources starts it again. The modulo wraps around: with 3
			// pages, page 2 goes back to page 0.
			if (count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(R.id.adv_pager);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setId(R.id.viewGroup);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 设置图片地址：urls 与 banners 按序号对应
	 */
	public void setImageResources(final ArrayList<String> urls, final ImageCycleViewListener listener, int type,
			List<BannerBean> banners, Go2OtherFragmentImp go2OtherFragment) {
		// One dot per url, so the dots and the pages always count the same.
		dots.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(6, 6, 6, 6);
			dots.addView(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, v);
						// banners can be shorter than urls; a tapped image without a matching
						// banner only calls the listener.
						if (position < banners.size()) {
							open(banners.get(position));
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		showDot(0);
		// Removing any pending run first keeps repeated calls from stacking several timers.
		handler.removeCallbacks(cycle);
		handler.postDelayed(cycle, CYCLE_DELAY);
	}

	/**
	 * 打开广告图所指的页面，类型同推送消息：1 订单追踪，2 网页，3 医生，4 优惠券；obj_id 为其编号
	 */
	private void open(BannerBean banner) {
		Intent intent = new Intent();
		// obj_id is passed under a different extra for each target. Type 4 does not use it, and an
		// unknown type returns before startActivity.
		if ("1".equals(banner.type)) {
			intent.setClass(getContext(), OrderFollowActivity.class).putExtra(OrderFollowActivity.ORDER_FOLLOWING, banner.obj_id);
		} else if ("2".equals(banner.type)) {
			intent.setClass(getContext(), WebViewActivity.class).putExtra("web_url", banner.obj_id);
		} else if ("3".equals(banner.type)) {
			// The doctor screen takes a DepartmentDoctorBean, so one is built that holds only the
			// id.
			DepartmentDoctorBean doctor = new DepartmentDoctorBean();
			doctor.doctor_id = banner.obj_id;
			intent.setClass(getContext(), DoctorDetailActivity.class).putExtra("doctor_detail", doctor);
		} else if ("4".equals(banner.type)) {
			intent.setClass(getContext(), DiscountListActivity.class);
		} else {
			return;
		}
		getContext().startActivity(intent);
	}

	private void showDot(int position) {
		// Every dot is reset, so only the one at position shows the focus drawable.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(
					i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the runnable no longer posts page turns for a view that has left the
		// window.
		handler.removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
