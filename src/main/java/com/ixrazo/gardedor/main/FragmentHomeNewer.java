/*
 * Builds the home screen fragment. On creation it inflates the layout, reads uid and isLogin from
 * the "hx_info" preferences, and starts a version check. When MyApplication.picsList is non-empty,
 * it also sets up the banner, the doctor list and the icon buttons, and requests doctor data.
 * Network results come back as Messages to handler, which dispatches by what-code to setDoctorList
 * or analysisVersionUp. setDoctorList refills the shared fields list and bannerList and attaches a
 * DoctorAdapter. onAttach must run before onCreateView, because context and mGo2OtherFragmentImp
 * are set only there.
 */
package com.ixrazo.gardedor.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.circleimageview.CircleImageView;
import com.my.imagescrollbanner.ImageCycleView;
import com.my.listviewforscrollview.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.appstore.updatelib.UpdateManager;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.AllTypeOrderRegisterActivity;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.OrderServiceActivity;
import com.ixrazo.gardedor.activity.ScreenHospitalActivity;
import com.ixrazo.gardedor.activity.SearchActivity;
import com.ixrazo.gardedor.analysisdata.HomeNewer;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.BannerBean;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.customview.SlidingSwitcherView;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.ixrazo.gardedor.imp.Go2OtherFragmentImp;
import com.ixrazo.gardedor.login.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InflateParams", "RtlHardcoded" })
public class FragmentHomeNewer extends Fragment {
	// Login flag from preferences, read again in onResume; the icon click listeners check it at
	// click time, not when they are created.
	private boolean isLogin;
	private SharedPreferences mySharedPreferences;
	Context context;
	View view;
	LinearLayout linearLayout;
	public String uid;
	private ProgressDialog dialog;
	int index = 0;
	// Replaced in onCreateView by a reference to MyApplication.picsList; its size decides whether
	// the banner, list and doctor request are set up at all.
	ArrayList<String> urlList = new ArrayList<String>();
	SlidingSwitcherView bannaer;
	LinearLayout imgLayout;
	List<ImageView> imgList = new ArrayList<ImageView>();
	// Doctors parsed by setDoctorList. The same list object is passed to DoctorAdapter and read by
	// the list item click listener, so clearing it affects both.
	List<DepartmentDoctorBean> list = new ArrayList<DepartmentDoctorBean>();
	TextView more;
	ListViewForScrollView lv;
	// Set in onAttach by casting the host activity, so that activity must implement
	// Go2OtherFragmentImp or onAttach throws ClassCastException.
	Go2OtherFragmentImp mGo2OtherFragmentImp;
	TextView mGetMoreText;
	ScrollView mScrollView;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 19 and 20 are the codes passed to Main_Biz.newerHome, and 45 is the success code
			// passed to Diagnosis_Biz.versionUp. 27 only stops the progress dialog. There is no
			// case for 46 or any other code, so such messages do nothing.
			switch (msg.what) {
			case 27:
				com.my.MyProgressDialog.stop();
				break;
			case 19:
				// Response text travels in the message Bundle under the key "ok".
				setDoctorList(msg.getData().getString("ok"));
				break;
			case 20:
				Toast.makeText(context, "请求数据失败，请检查网络 ！", Toast.LENGTH_LONG)
						.show();
				break;
			case 45:
				analysisVersionUp(msg.getData().getString("ok"));
				break;
			}
		};
	};
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				// Both "more" views send the same index 2 to the host activity; what it shows is
				// decided there.
				mGo2OtherFragmentImp.go2OtherFragment(2);
				break;
			case R.id.home_more_doctor:
				mGo2OtherFragmentImp.go2OtherFragment(2);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Plain reference assignment, so this field and MyApplication.picsList are the same list
		// object.
		urlList = MyApplication.picsList;
		// Uses the context saved in onAttach; with a null parent the root view's layout params are
		// not taken from a container.
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_home_newer, null);
		mySharedPreferences = getActivity().getSharedPreferences("hx_info",
				Context.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
		initView();
		return view;
	}

	private void initView() {

		// Stopped later by setDoctorList once at least one doctor is parsed, by message 27, by the
		// else branch below, or in onResume.
		com.my.MyProgressDialog.show(context, "正在加载...", true, true);

		more = (TextView) view.findViewById(R.id.more);
		more.setOnClickListener(listener);
		mGetMoreText = (TextView) view.findViewById(R.id.home_more_doctor);
		mGetMoreText.setOnClickListener(listener);
		mScrollView = (ScrollView) view.findViewById(R.id.scroll_home);

		// Posted to a Handler, so the scroll runs after the current layout work rather than
		// immediately.
		scroll2Up();

		initTitle();
		
		versionUp();

		// Order matters here. setBannerImg hands bannerList to the banner before it is filled, and
		// initListView must set lv before the response reaches setDoctorList, which calls
		// lv.setAdapter.
		if (urlList.size() > 0) {
			setBannerImg();
			initListView();
			getDoctorList();
			setIconOnclick();
		} else {
			com.my.MyProgressDialog.stop();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		}

	}

	void qihooUpdate() {
		String packageName = context.getPackageName();
		if (!isInstalled(context, packageName)) {
			Toast.makeText(context, "软件未安装", Toast.LENGTH_SHORT).show();
		} else {
			UpdateManager.checkUpdate(context, true, true, packageName, null);
		}
	}

	// Returns true only when getApplicationInfo finds the package; NameNotFoundException is
	// swallowed and leaves the result false.
	static boolean isInstalled(Context context, String packageName) {

		boolean installed = false;

		try {

			if (context.getPackageManager().getApplicationInfo(packageName, 0) != null) {

				installed = true;

			}

		} catch (PackageManager.NameNotFoundException e) {

		}

		return installed;

	}
	
	private void versionUp() {
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		Diagnosis_Biz.versionUp(context, 45, 46, uid, handler);
	}
	
	// If the JSON fails to parse or has no "data" object, address and ver_code stay null and are
	// passed on as null.
	protected void analysisVersionUp(String data) {
		JSONObject object;
		String address = null;
		String ver_code = null;
		try {
			object = new JSONObject(data);
			JSONObject obj = object.optJSONObject("data");
			if (obj != null) {
				address = obj.optString("url");
				obj.optString("version");
				ver_code = obj.optString("version_code");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The update dialog is shown only when HomeNewer.isUpdate returns true for the received
		// version code.
		boolean isVersionCodeUp = HomeNewer.isUpdate(ver_code, context);
		if (isVersionCodeUp) {
			updata(address);
		}
	}


	private void initListView() {
		lv = (ListViewForScrollView) view.findViewById(R.id.home_newer_doctor_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, DoctorDetailActivity.class);
				// For any position from 0 to size−1 the modulo gives the position itself, for
				// example 2 % 5 = 2.
				intent.putExtra("doctor_detail", list.get(position%list.size()));
				startActivity(intent);
			}
		});
	}

	protected void setDoctorList(String data) {
		JSONObject object;
		try {
			object = new JSONObject(data);
			JSONObject objData = object.optJSONObject("data");
			// A missing "data" object leaves both objects null, so both loops below are skipped
			// and the lists end up empty.
			JSONObject objDoctor = objData == null ? null : objData.optJSONObject("rec_doctor");
			JSONObject objPics = objData == null ? null : objData.optJSONObject("rec_pic");
			Gson g = new Gson();
			bannerList.clear();
			// Keys are read as "pic_1", "pic_2" and so on, up to the number of keys in rec_pic. So
			// with three keys, pic_1 through pic_3 are read.
			for (int i = 0; objPics != null && i < objPics.length(); i++) {
				BannerBean bb = g.fromJson(
						objPics.optJSONObject("pic_" + (i + 1)).toString(),
						new TypeToken<BannerBean>() {
						}.getType());
				// bannerList was already handed to ImageCycleView in setBannerImg, before this
				// response arrived. The list is cleared before each response's entries are added.
				bannerList.add(bb);
			}
			JSONArray array = objDoctor == null ? null : objDoctor.optJSONArray("list");
			list.clear();
			// The field mapping is as coded: "job" goes to department_name and "position" goes to
			// job_name.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				DepartmentDoctorBean db = new DepartmentDoctorBean();
				db.doctor_id = obj.optString("id");
				db.user_name = obj.optString("name");
				db.hospital_name = obj.optString("hospital");
				db.department_name = obj.optString("job");
				db.job_name = obj.optString("position");
				db.hospital_id = obj.optString("hospital_id");
				db.department_id = obj.optString("department_id");
				obj.optString("good_at");
				JSONArray arr = obj.optJSONArray("good_at");
				StringBuffer descString = new StringBuffer();
				// Joins the good_at entries with commas, for example ["a","b"] builds "a,b," and
				// the trailing comma is then dropped, giving "a,b".
				for (int j = 0; arr != null && j < arr.length(); j++) {
					descString.append(arr.optString(j) + ",");
				}
				// drop the trailing comma, if any
				db.desc = descString.length() > 0 ? descString.toString().substring(0,
						descString.length() - 1) : "";
				db.avatar_file = obj.optString("pic");
				// The list is cleared before each response's doctors are added. On a
				// JSONException, entries parsed before the error stay in the list.
				list.add(db);
			}
			// An empty result attaches no adapter and leaves the progress dialog running unless
			// something else stops it.
			if (list.size()>0) {
				DoctorAdapter adapter = new DoctorAdapter(list);
				lv.setAdapter(adapter);
				// Scrolls back to the top after the adapter fills the list, since adding rows
				// inside the ScrollView can move its position.
				scroll2Up();
				com.my.MyProgressDialog.stop();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// A separate plain Handler used only to post scroll2Up runnables.
	Handler handle = new Handler();

	protected void scroll2Up() {
		handle.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_UP);

			}
		});

	}

	private void getDoctorList() {
		Main_Biz.newerHome(getActivity(), 19, 20, uid, handler);
	}

	private void setIconOnclick() {
		view.findViewById(R.id.order_register_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a login, the user is sent to Activity_Login instead of the
						// target activity.
						if (isLogin) {
							Intent intent = new Intent(context,
									AllTypeOrderRegisterActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									Activity_Login.class);
							startActivity(intent);
						}
						
					}
				});
		view.findViewById(R.id.doctor_register_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ScreenHospitalActivity.class);
						startActivity(intent);

					}
				});
		view.findViewById(R.id.doctor_service_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isLogin) {
							Intent intent = new Intent(getActivity(),
									OrderServiceActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									Activity_Login.class);
							startActivity(intent);
						}
					}
				});
	}

	ImageCycleView imageCycleView;

	private void setBannerImg() {

		imageCycleView = (ImageCycleView) view.findViewById(R.id.myvp1);
		linearLayout = (LinearLayout) view.findViewById(R.id.outLayout);
		// bannerList is passed by reference while still empty; setDoctorList fills the same object
		// later.
		imageCycleView.setImageResources(this.urlList, mAdCycleViewListener, 1,
				this.bannerList, mGo2OtherFragmentImp);
	}

	List<BannerBean> bannerList = new ArrayList<BannerBean>();

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saves the activity as the context used throughout the fragment, including by
		// onCreateView, which runs after this.
		context = activity;
		mGo2OtherFragmentImp = (Go2OtherFragmentImp) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any progress dialog still showing when the fragment becomes visible again.
		com.my.MyProgressDialog.stop();
		MobclickAgent.onResume(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.fragment_home_newer, null);
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences("hx_info", Context.MODE_PRIVATE);
		// Re-reads uid and isLogin, so changes to hx_info made while the fragment was hidden are
		// seen by later clicks.
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);

	}

	// The confirm button opens the given url with ACTION_VIEW; cancel only dismisses the dialog.
	private void updata(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("目前有新版本发布，是否更新?");
		builder.setTitle("温馨提醒").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				dialog.dismiss();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();

	}

	// Sets up the title bar. The right layout opens SearchActivity, the left icon opens the call
	// dialog, and the right text view is hidden.
	private void initTitle() {
		((TextView) view.findViewById(R.id.title_bar_middle)).setText("易康就医");
		ImageView call = (ImageView) view.findViewById(R.id.title_bar_right1);
		TextView callWord = (TextView) view.findViewById(R.id.title_bar_right);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.right_layout);
		callWord.setText("电话咨询");

		callWord.setVisibility(View.GONE);
		callWord.setTextColor(Color.WHITE);
		callWord.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchActivity.class);
				startActivity(intent);
			}
		});
		call.setImageResource(R.drawable.icon_search);

		ImageView left_search = (ImageView) view
				.findViewById(R.id.title_bar_left1);
		left_search.setImageResource(R.drawable.icon_phone);

		left_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();
			}
		});

	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确认拨打咨询电话？\n4000 123456");
		builder.setTitle("温馨提醒").setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials directly and needs the CALL_PHONE permission on the platform.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + "4000123456"));
				startActivity(intent);
				dialog.dismiss();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	// Binds each DepartmentDoctorBean to one row and keeps the list reference it was given;
	// setDoctorList creates a new adapter for each response.
	public class DoctorAdapter extends BaseAdapter {
		List<DepartmentDoctorBean> doctorList = new ArrayList<DepartmentDoctorBean>();

		public DoctorAdapter(List<DepartmentDoctorBean> doctorList) {
			super();
			this.doctorList = doctorList;
		}

		@Override
		public int getCount() {
			return doctorList.size();
		}

		@Override
		public Object getItem(int position) {

			return doctorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// Row views are reused; a new row is inflated and its child views cached in a
			// ViewHolder tag only when no view is passed in.
			if (v == null) {
				vh = new ViewHolder();
				v = View.inflate(context, R.layout.fragment_home_newer_item,
						null);
				vh.avatar = (CircleImageView) v
						.findViewById(R.id.home_newer_doctor_avatar);
				vh.name = (TextView) v.findViewById(R.id.home_newer_doctor_name);
				vh.hospital = (TextView) v.findViewById(R.id.home_newer_hospital);
				vh.title = (TextView) v.findViewById(R.id.home_newer_doctor_title);
				vh.good = (TextView) v.findViewById(R.id.home_newer_doctor_office);
				vh.desc = (TextView) v.findViewById(R.id.home_newer_doctor_descripe);
				vh.order = (TextView) v.findViewById(R.id.home_newer_order_register);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			DepartmentDoctorBean d = doctorList.get(position);
			// The placeholder is set before the asynchronous image load, so a reused row does not
			// keep showing the previous doctor's avatar.
			vh.avatar.setImageResource(R.drawable.doctor_avatar);
			ImageLoader.getInstance().displayImage(d.avatar_file, vh.avatar);
			vh.name.setText(d.user_name);
			vh.hospital.setText(d.hospital_name);
			vh.title.setText(d.department_name);
			vh.good.setText(d.job_name);
			vh.desc.setText(d.desc);
			// A new listener is set on each bind and captures this row's position, so a reused
			// view opens the correct doctor.
			vh.order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DoctorDetailActivity.class);
					intent.putExtra("doctor_detail", doctorList.get(position%doctorList.size()));
					startActivity(intent);

				}
			});
			return v;
		}

		public class ViewHolder {
			CircleImageView avatar;
			TextView name, hospital, title, good, desc, order;
		}
	}
}
