/*
 * Shows one family member's case records and lab reports on two swipeable pages, and lets the user
 * add photos, a video and voice recordings to them and post them. onCreate reads the uid, builds
 * both pages and sends four CaseDataBiz requests; their replies return to the Handler as message
 * codes, where JSON is parsed into header text and list rows. Each row gets up to three horizontal
 * adapters, built from its detail URLs sorted by file extension and kept in adpAll or adpReport.
 * The URL lists are shared fields that detailInfo or detailReporte refill just before the row's
 * adapters are built, so that order must hold. Saving posts the page's input, and success code 311
 * clears the local additions and reloads both lists.
 */
package com.ixrazo.gardedor.caseData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.my.circleimageview.CircleImageView;
import com.my.indexadapter.IndexLayoutAdapter;
import com.my.timepicker.JudgeDate;
import com.my.timepicker.ScreenInfo;
import com.my.timepicker.WheelMain;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.biz.VolleyMessage;
import com.ixrazo.gardedor.caseData.adapter.HorScrollPhotoAdapter;
import com.ixrazo.gardedor.caseData.adapter.HorScrollRecoderAdapter;
import com.ixrazo.gardedor.caseData.adapter.HorScrollVideoAdapter;
import com.ixrazo.gardedor.caseData.adapter.PhotoHorScrollView;
import com.ixrazo.gardedor.caseData.adapter.RecoderHorScrollView;
import com.ixrazo.gardedor.caseData.adapter.VideoHorScrollView;
import com.ixrazo.gardedor.caseData.describe.CaseDataDescribeActivity;
import com.ixrazo.gardedor.caseData.record.FileItem;
import com.ixrazo.gardedor.caseData.record.ShowRecordAdapter;
import com.ixrazo.gardedor.caseData.utils.CustomDialog;
import com.my.listviewforscrollview.ListViewForScrollView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例资料界面
 */
public class CaseDataActivity extends Activity implements OnClickListener,
		OnPageChangeListener {

	// 基本数据
	private ViewPager viewPager;
	/**
	 * Pager adapter fed with the two page views from layout; page index 0 is the case-data page
	 * and 1 the report page.
	 */
	private IndexLayoutAdapter indexAdapter;
	/**
	 * Read from the "hx_info" preferences in onCreate, an empty string when absent, and passed to
	 * every CaseDataBiz request.
	 */
	private String uid ;
	/**
	 * Starts as "1" and is replaced by the family_id found in a default-family reply; requests and
	 * saves use whatever value it holds when they are sent.
	 */
	private  String familyId = "1";// 默认家庭成员
	/**
	 * Only ever 0 or 1, set in onPageSelected and used to colour the matching tab.
	 */
	private int currentItem = 0;// 当前页面
	/**
	 * Page views in pager order; this order must match btnArray and the indexes used in onClick.
	 */
	private List<View> layout = new ArrayList<View>();

	// 布局数据
	private TextView leftBack, title;

	// 条目一资料
	private TextView caseInfo, report;
	// 资料版面
	private View infoLayout, reportLayout;
	// 两个版面相同的布局
	private CircleImageView infoHeadIcon, reHeadIcon;
	private TextView infoName, reName;
	private TextView infoModify, reModify;
	private TextView infoSex, reSex;
	private TextView infoAge, reAge;
	// 版面一专用
	private EditText infoEdit;
	private Button infoSave;
	private Button infoRecordWrite,infoVedioWrite; // 录音、录像
	private ImageView suoluetuView;
	// 录音相关
	private FileItem recoderFile;
	/**
	 * Recordings made on this page. showRecord displays this same list, save sends them, and a 311
	 * reply empties it.
	 */
	private List<FileItem> fileItems = new ArrayList<FileItem>();
	private ListViewForScrollView infoRecoderlistView;
	/**
	 * Wraps fileItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	ShowRecordAdapter showRecord;
	/**
	 * File of the recording in progress: set when recording begins, cleared after stop; the stop
	 * button does nothing while it is null or the file is missing.
	 */
	private File saveRecordPath;// 录音保存地址
	/**
	 * Recording folder taken from VolleyMessage in onCreate; save also uses it as the prefix of
	 * every sound path it sends.
	 */
	private String path;
	/**
	 * Built by newRecorder and replaced by a fresh one after each stop, because a released
	 * recorder cannot be used again.
	 */
	private MediaRecorder myRecorder;
	private MediaPlayer myPlayer;
	// 病例资料照片适配器
	private PhotoHorScrollView photoScrollview;
	/**
	 * The three adapter fields hold only the adapter built last; each row's own adapters live in
	 * that row's map in adpAll or adpReport.
	 */
	private HorScrollPhotoAdapter photoScrollAdapter;
	// 资料中的录音适配器
	private RecoderHorScrollView recoderScrollview;
	private HorScrollRecoderAdapter recoderScrollAdapter;
	// 资料中的视频适配器
	private VideoHorScrollView videoScrollview;
	private HorScrollVideoAdapter videoScrollAdapter;
	// 横向ListView
	private ListViewForScrollView infoHorizonListView;
	// 横向适配器
	private InfoHorListAdapter inHorlistAdapter;
	// 子条目图片地址链接
	private  ArrayList<HorScrollPhotoAdapter> adpP = new ArrayList<HorScrollPhotoAdapter>();
	private  ArrayList<HorScrollRecoderAdapter> adpR = new ArrayList<HorScrollRecoderAdapter>();
	private  ArrayList<HorScrollVideoAdapter> adpV = new ArrayList<HorScrollVideoAdapter>();
	/**
	 * One map per case-data row, in row order; the keys "adpP", "adpR" and "adpV" are present only
	 * when that row has photos, audio or video respectively.
	 */
	private  ArrayList<HashMap<String, Object>> adpAll = new ArrayList<HashMap<String, Object>>();
	/**
	 * Same layout as adpAll, for the report list's rows.
	 */
	private  ArrayList<HashMap<String, Object>> adpReport = new ArrayList<HashMap<String, Object>>();

	private TextView s1, s2, s3, s4, s5;

	/**
	 * 化验单
	 */
	private static String picFileFullName; // 照片文件名称
	private Bitmap bitmap;
	private ProgressBar loadingBar;
	private Button reTakephoto, rePhoto, reVideo, reSave;
	// 就诊时间和就诊类型
	private TextView reTime, reGettime, reHuayandan;
	/**
	 * Each of these radio buttons sets typeDia to a code from "1" to "5" in onClick.
	 */
	private RadioButton firstDia, secondDia, inHos, outHos, operation;
	private EditText reEdit;
	/**
	 * Shows the photo added most recently, scaled down and rotated upright by setImageView.
	 */
	private ImageView photoView;
	private ReportHorListAdapter reHorlistAdapter;
	private ListViewForScrollView reporterHorizonListView;
	private AQuery aQuery ;

	// 所有条目
	private TextView[] btnArray = new TextView[2];

	// 时间选择器
	private WheelMain wheelMain;
	/**
	 * Parses reGettime so the date picker can open on the date already shown.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * File path of the video recorded with the camera; null when none, in which case save sends an
	 * empty path and a count of 0.
	 */
	private String videoPath;
	/**
	 * photoUrl, recoderUrl and videoUrl are replaced with new lists for every row by detailInfo or
	 * detailReporte and read straight afterwards to build that row's adapters.
	 */
	private List<String> photoUrl;// 存放图片路径
	private List<String> recoderUrl;// 录音路径
	private List<String> videoUrl;// 视频路径
	/**
	 * Local file paths of photos added on this page, added by setImageView, sent comma-joined with
	 * their count by save, and cleared on a 311 reply.
	 */
	private List<String> photoPaths = new ArrayList<String>();// 本页添加、随保存提交的照片
	private String paths = path;
	/**
	 * Row models whose indexes match adpAll and adpReport; both are rebuilt from scratch by each
	 * reply.
	 */
	private List<CaseDataListInfoItem> listInfoItems;// 存放列表中的字段
	private List<CaseDataListReportItem> listReportItem;

	/**
	 * 所有条目自定义对话框
	 */
	private CustomDialog dialog = null;

	// 当前选择的就诊类型
	private String typeDia = "1";

	/**
	 * 照片相关
	 */
	private static final int ADDPHOTO = 100; // 从相册添加照片请求码
	private static final int TAKEPHOTO = 101; // 相机拍照请求码
	private static final int ADDVIDEO = 102; // 从相册添加视频请求码
	private static final int TAKEVIDEO = 103; // 录像拍照请求码
	/**
	 * Set in initView; the dialog methods inflate with it, so they rely on initView having run.
	 */
	private LayoutInflater inflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 打开输入法默认不弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_case_data);
		
		// The uid must be read before the requests at the end of onCreate, which all send it.
		SharedPreferences sp = getSharedPreferences("hx_info", MODE_PRIVATE);
		uid = sp.getString("uid", "");
		//初始化 
		initView();
		initViewPager();
		
		// Used by defaultFamily to load the avatar into both header icons.
		aQuery = new AQuery(this) ;
		
		//////////////////////////////// 录音相关/////////////////////////
		// 初始化录音管理器
		myPlayer = new MediaPlayer();
		// The first recorder is configured here; its output file is set only when recording
		// begins.
		myRecorder = newRecorder();
		path = VolleyMessage.CAHCE_RECODER;
		System.out.println("path===" + path);
		// 创建文件夹
		File files = new File(path);

		// mkdir creates only the last folder of the path, and its result is not checked.
		if (!files.exists()) {
			files.mkdir();
		}
		files.list();
		
		/////////////////////////////////////////// 录音相关////////////////////////////
		
		getDefultFamilyTitle() ;
		getDefultFamily() ;
		gethuayandan() ;
		getbinglki() ;
	}
	/** 录音机：录完一段后释放，下一段用新的 */
	private MediaRecorder newRecorder() {
		MediaRecorder recorder = new MediaRecorder();
		// 从默认音频源进行录音
		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		// 设置输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		// 设置编码格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		return recorder;
	}

	/**获取默认成员头像以及化验单信息*/
	private void getDefultFamilyTitle() {
		// The reply arrives as 305 on success and 306 on failure.
		CaseDataBiz.getDefaultFamilyTitle(this, 305, 306, uid, handler) ;
	}
	/**获取默认成员信息或第一家庭成员*/
	private void getDefultFamily() {
		// Sends the familyId held at this moment; the reply arrives as 303 or 304.
		CaseDataBiz.getDefaultFamily(this, familyId, 303, 304, uid, handler) ;
	}
	/**病历资料*/
	private void getbinglki() {
		// Data type "1" asks for case records; the reply arrives as 307, and 308 has no case in
		// handler.
		CaseDataBiz.getDataBase(this, "1", 307, 308, uid, handler) ;
	}
	/**化验单资料*/
	private void gethuayandan() {
		// Data type "2" asks for lab reports; the reply arrives as 309, and 310 has no case in
		// handler.
		CaseDataBiz.getDataBase(this, "2", 309, 310, uid, handler) ;
	}
	
	/**
	 * Created with the looper of the thread that builds the activity, the main thread, so its
	 * cases may update views. Successful replies carry their JSON text under the "ok" key of the
	 * message data; codes with no case, such as 308, 310 and 312, are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 305: //有默认家庭成员 - 也就是有头像
				Toast.makeText(CaseDataActivity.this, "有默认成员头像", Toast.LENGTH_LONG).show() ;
				getMemberTitle(msg.getData().getString("ok")) ;
				break ;
			case 306: //数据获取失败或为0
				Toast.makeText(CaseDataActivity.this, "默认成员头像不成功", Toast.LENGTH_LONG).show() ;
				break ;
			case 303: //有默认家庭成员 -也就是默认成员或第一成员
				Toast.makeText(CaseDataActivity.this, "有默认家庭成员", Toast.LENGTH_LONG).show() ;
				getMember(msg.getData().getString("ok")) ;
				break ;
			case 304: // 没有默认家庭成员
				Toast.makeText(CaseDataActivity.this, "无默认家庭成员", Toast.LENGTH_LONG).show() ;
				break ;
			case 307: // 默认成员病历记录
				getMemberInfo(msg.getData().getString("ok")) ;
				break ;
			case 309: //默认成员生成化验单
				getMemberReport(msg.getData().getString("ok")) ;
				break ;
			case 311: // 保存成功：清空本页添加的资料，重新获取两个列表
				Toast.makeText(CaseDataActivity.this, "保存成功", Toast.LENGTH_LONG).show() ;
				photoPaths.clear();
				fileItems.clear();
				// showRecord shares the fileItems list just emptied, so it must be told to redraw.
				showRecord.notifyDataSetChanged();
				// With no video path the next save sends an empty path and a count of 0.
				videoPath = null;
				getbinglki();
				gethuayandan();
				break ;
			}
		};
	} ;
	/**获取默认成员头像和化验单*/
	private boolean getMemberTitle(String json) {
		System.out.println("默认成员头像和化验单json = " + json);
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);

				if (objKey.equals("ret")) { // 返回值否则执行http请求记完毕
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {
					objValue = obj.getString(objKey);

					dataTitle(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
	
	}
	/**默认成员头像信息json*/
	private boolean dataTitle(String dataTitle) {
		System.out.println("头像和化验单，内一层 " + dataTitle);
		JSONObject obj;
		try {
			obj = new JSONObject(dataTitle);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);

				if (objKey.equals("default_family")) {
					objValue = obj.getString(objKey);
					defaultFamily(objValue);

				}
				if (objKey.equals("data_title")) {
					objValue = obj.getString(objKey);
					dataTitleDan(objValue);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
	
		
	}

	/**
	 * Fills the identical headers of both pages from one member object and stores its family_id
	 * for later saves. Sex "1" shows 男 and any other value 女; age gets 岁 appended, so
	 * {"sex":"2","age":"30"} shows 女 and "30岁" on both pages.
	 */
	private boolean defaultFamily(String fanmily) {
		System.out.println("成员有头像，内二层 " + fanmily);
		JSONObject obj;
		try {
			obj = new JSONObject(fanmily);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);
				
				if (objKey.equals("avatar")) {
					aQuery.id(infoHeadIcon).image(objValue) ;
					aQuery.id(reHeadIcon).image(objValue) ;
				}
				if (objKey.equals("family_id")) {
					familyId = objValue;
				}
				if (objKey.equals("nick_name")) {
					infoName.setText(objValue);
					reName.setText(objValue);
				}
				if (objKey.equals("sex")) {
					if (objValue.equals("1")) {
						infoSex.setText("男");
						reSex.setText("男");
					} else {
						infoSex.setText("女");
						reSex.setText("女");
					}

				}
				if (objKey.equals("age")) {
					infoAge.setText(objValue + "岁");
					reAge.setText(objValue + "岁");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	/**默认成员化验单json*/
	private boolean dataTitleDan(String danzi) {
		System.out.println("成员化验单，内二层 " + danzi);
		JSONObject obj;
		try {
			obj = new JSONObject(danzi);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				obj.getString(objKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	/**获取默认家庭成员姓名、性别、地址未完成*/
	private boolean getMember(String json) {
		System.out.println("默认成员json = " + json);
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);

				if (objKey.equals("ret")) { // 返回值否则执行http请求记完毕
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {

				}
				if (objKey.equals("errcode")) {
					@SuppressWarnings("unused")
					String msg = objValue;
				}

				if (objKey.equals("record_num")) {
					@SuppressWarnings("unused")
					String msg = objValue;
				}
				if (objKey.equals("page_count")) {
					@SuppressWarnings("unused")
					String msg = objValue;
				}
				if (objKey.equals("msg")) {
					@SuppressWarnings("unused")
					String msg = objValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	/**获取默认成员病历的所有条目*/
	private boolean getMemberInfo(String json) {
		System.out.println("成员所有 病历资料的 json = " + json);
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);

				if (objKey.equals("ret")) { // 返回值否则执行http请求记完毕
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {
					JSONArray jsonArr = new JSONArray(objValue);
					listInfoItems = new ArrayList<CaseDataListInfoItem>();
					// Cleared before refilling so that position i in adpAll is always row i of the
					// list rebuilt from this reply.
					adpAll.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						CaseDataListInfoItem listItem = new CaseDataListInfoItem();
						HashMap<String,Object> map = new HashMap<String,Object>() ;
						JSONObject objdata = jsonArr.getJSONObject(i);
						listItem.setDiagnosisTime(objdata
								.getString("diagnosis_time"));
						listItem.setDiseaseDesc(objdata
								.getString("disease_desc"));
						listItem.setDataTitle(objdata.getString("data_title"));
						listItem.setDetail(objdata.getString("detail"));

						// Must run before the size checks below, because it replaces photoUrl,
						// recoderUrl and videoUrl with this row's URLs. If it throws, the catch
						// below ends this key, so the rest of the array is skipped and the list
						// adapter is not replaced.
						detailInfo(objdata.getString("detail"));
						// Row index as a string, captured by every click listener of this row and
						// sent as the "postion" extra to CaseDataDescribeActivity.
						final String num = String.valueOf(i);
						// An adapter is made only when the row has that kind of media, so a row
						// without photos has no "adpP" key in its map.
						if (photoUrl.size()>0) {
						photoScrollAdapter = new HorScrollPhotoAdapter(this, photoUrl, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("postion", num);
								intent.setClass(CaseDataActivity.this, CaseDataDescribeActivity.class);
								startActivity(intent);
							}
						});
						map.put("adpP", photoScrollAdapter);
						}
						if (recoderUrl.size()>0) {
							
						recoderScrollAdapter = new HorScrollRecoderAdapter(
								this, recoderUrl, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("postion", num);
										intent.setClass(CaseDataActivity.this, CaseDataDescribeActivity.class);
										startActivity(intent);
									}
								});
						map.put("adpR", recoderScrollAdapter);
						}
						if (videoUrl.size()>0) {
						videoScrollAdapter = new HorScrollVideoAdapter(this, videoUrl, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("postion", num);
								intent.setClass(CaseDataActivity.this, CaseDataDescribeActivity.class);
								startActivity(intent);
							}
						});
						map.put("adpV", videoScrollAdapter);
						}
						// adpAll holds the case-data list's rows (adpReport the report list's). Each
						// response refills it from the start.
						adpAll.add(map) ;
						listInfoItems.add(listItem);
					}
					// The count passed is the array length, which equals the size of listInfoItems
					// and adpAll when the loop finishes.
					inHorlistAdapter = new InfoHorListAdapter(this,
							jsonArr.length(), R.layout.item_case_date_info_list,
							listInfoItems, adpAll);
					infoHorizonListView.setAdapter(inHorlistAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	/**
	 * The returned map may lack any of "adpP", "adpR" and "adpV" for a row without that kind of
	 * media.
	 */
	public HashMap<String, Object> getadpAll(int postion) {
		// Throws for a position outside adpAll, whose positions are the case-data list's rows.
		HashMap<String, Object> map = adpAll.get(postion) ;
		return map ;
	}
	/**
	 * listInfoItems stays null until the first case-data reply is parsed, and an index outside it
	 * throws.
	 */
	public CaseDataListInfoItem getlistInfoItems(int postion) {
		CaseDataListInfoItem itme = listInfoItems.get(postion) ;
		return itme ;
	}
	/**
	 * Resolves which row of the case-data list holds the given view; getPositionForView gives
	 * ListView.INVALID_POSITION (-1) when the view is not in the list. The position is only
	 * printed.
	 */
	public void mySubmit(View view) {
		int postion = infoHorizonListView.getPositionForView(view);
		
		System.out.println("postion = " + postion);
	}
	
	/**
	 * Sorts one row's detail array into photo, audio and video URL lists, replacing the previous
	 * lists. Example: url "img/1.jpg" gives the extension "jpg", has the fixed server base put in
	 * front because it does not begin with "http", and lands in photoUrl. Extensions are compared
	 * case-sensitively, and any other extension is dropped. A JSONException reaches the caller.
	 */
	private boolean detailInfo(String detail) throws JSONException {
		photoUrl = new ArrayList<String>();
		recoderUrl = new ArrayList<String>() ;
		videoUrl = new ArrayList<String>() ;
		JSONArray jsonArr = new JSONArray(detail);
		for (int i = 0; i < jsonArr.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject objdata = jsonArr.getJSONObject(i);
			System.out.println("url++++++====="
					+ jsonArr.getJSONObject(i).getString("url"));
			String url = jsonArr.getJSONObject(i).getString("url") ;
			//获取url格式
			String urlSub = url.substring(url.lastIndexOf(".")+1, url.length()) ; 
			if (!url.substring(0, 4).equals("http")) {
				url = "http://203.0.113.10/" + url ;
			}
			if (urlSub.equals("jpg") || urlSub.equals("png")) {
				photoUrl.add(url) ;
			}else if (urlSub.equals("mp3") || urlSub.equals("wma")) {
				recoderUrl.add(url) ;
			}else if (urlSub.equals("mp4") || urlSub.equals("avi")) {
				videoUrl.add(url) ;
			}

		}
		return true;
	}
	
	/**
	 * Builds the report list the same way getMemberInfo builds the case-data list, but rows come
	 * from detailReporte, so "amr" counts as audio, and photo or audio taps open
	 * CaseDataFormActivity. Returns false for unparsable text or ret "1".
	 */
	private boolean getMemberReport(String json) {
		System.out.println("成员所有化验单数据json = " + json);
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		Iterator ito = obj.keys(); // 读取json所有Key键值
		while (ito.hasNext()) {
			String objKey = (String) ito.next();
			try {
				String objValue = obj.getString(objKey);

				if (objKey.equals("ret")) { // 返回值否则执行http请求记完毕
					System.out.println("ret = " + objValue);
					if (objValue.equals("1"))
						return false;
				}
				if (objKey.equals("data")) {
					JSONArray jsonArr = new JSONArray(objValue);
					listReportItem = new ArrayList<CaseDataListReportItem>();
					// Cleared first so that positions in adpReport match rows of the report list
					// rebuilt from this reply.
					adpReport.clear();
					for (int i = 0; i < jsonArr.length(); i++) {
						CaseDataListReportItem listItem = new CaseDataListReportItem();
						HashMap<String,Object> map = new HashMap<String, Object>() ;
						JSONObject objdata = jsonArr.getJSONObject(i);
						listItem.setDiagnosisTime(objdata
								.getString("diagnosis_time"));
						listItem.setDiseaseDesc(objdata
								.getString("disease_desc"));
						listItem.setDataTitle(objdata.getString("data_title"));
						
						// 图片地址信息
						detailReporte(objdata.getString("detail"));

						
						// Row index as a string, sent as the "postion" extra to
						// CaseDataFormActivity.
						final String num = String.valueOf(i);
						if (photoUrl.size()>0) {
						photoScrollAdapter = new HorScrollPhotoAdapter(this, photoUrl, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("postion", num);
								intent.setClass(CaseDataActivity.this, CaseDataFormActivity.class);
								startActivity(intent);
							}
						});
						map.put("adpP", photoScrollAdapter);
						}
						if (recoderUrl.size()>0) {
						recoderScrollAdapter = new HorScrollRecoderAdapter(
								this, recoderUrl, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("postion", num);
										intent.setClass(CaseDataActivity.this, CaseDataFormActivity.class);
										startActivity(intent);
									}
								});
						map.put("adpR", recoderScrollAdapter);
						}
						if (videoUrl.size()>0) {
						videoScrollAdapter = new HorScrollVideoAdapter(this, videoUrl, new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						});
						map.put("adpV", videoScrollAdapter);
						}
						adpReport.add(map) ;
						listReportItem.add(listItem);
					}
					reHorlistAdapter = new ReportHorListAdapter(this,
							jsonArr.length(), R.layout.item_case_date_info_list,
							listReportItem, adpReport);
					reporterHorizonListView.setAdapter(reHorlistAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return true;
		
	}
	
	/**
	 * Same sorting as detailInfo, except that "amr" files also go to recoderUrl.
	 */
	private boolean detailReporte(String detail) throws JSONException {
		photoUrl = new ArrayList<String>();
		recoderUrl = new ArrayList<String>() ;
		videoUrl = new ArrayList<String>() ;
		System.out.println("detail 化验单 中的内容  = url地址  " + detail);
		JSONArray jsonArr = new JSONArray(detail);
		for (int i = 0; i < jsonArr.length(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject objdata = jsonArr.getJSONObject(i);
			System.out.println("url++++++====="
					+ jsonArr.getJSONObject(i).getString("url"));
			String url = jsonArr.getJSONObject(i).getString("url") ;
			//获取url格式
			String urlSub = url.substring(url.lastIndexOf(".")+1, url.length()) ; 
			if (!url.substring(0, 4).equals("http")) {
				url = "http://203.0.113.10/" + url ;
			}
			if (urlSub.equals("jpg") || urlSub.equals("png")) {
				photoUrl.add(url) ;
			}else if (urlSub.equals("mp3") || urlSub.equals("wma") || urlSub.equals("amr")) {
				recoderUrl.add(url) ;
			}else if (urlSub.equals("mp4") || urlSub.equals("avi")) {
				videoUrl.add(url) ;
			}

		}
		return true;
	}
	
	/**
	 * Finds the title-bar views, inflates both pages without a parent, and registers this activity
	 * as click listener for every control that onClick handles. btnArray gets the two tabs in
	 * pager order so changeView can colour them by page index.
	 */
	private void initView() {
		leftBack = (TextView) findViewById(R.id.left_button);
		title = (TextView) findViewById(R.id.title);
		caseInfo = (TextView) findViewById(R.id.case_data_info);
		report = (TextView) findViewById(R.id.case_data_report);
		viewPager = (ViewPager) findViewById(R.id.case_data_pager);

		leftBack.setOnClickListener(this);
		caseInfo.setOnClickListener(this);
		report.setOnClickListener(this);

		// 设置标题
		title.setText("病例资料");

		btnArray[0] = caseInfo;
		btnArray[1] = report;

		inflater = LayoutInflater.from(this);
		
		// 版面一
		infoLayout = inflater.inflate(R.layout.item_case_data_info, null);
		infoHeadIcon = (CircleImageView) infoLayout
				.findViewById(R.id.item_case_data_info_icon);
		infoName = (TextView) infoLayout.findViewById(R.id.item_case_data_info_name);
		infoModify = (TextView) infoLayout.findViewById(R.id.item_case_data_info_modify);
		infoSex = (TextView) infoLayout.findViewById(R.id.item_case_data_info_sex);
		infoAge = (TextView) infoLayout.findViewById(R.id.item_case_data_info_age);
		// 病历资料
		infoRecordWrite = (Button) infoLayout
				.findViewById(R.id.item_case_data_info_recoder);
		infoVedioWrite = (Button) infoLayout
				.findViewById(R.id.item_case_data_info_video);
		infoEdit = (EditText) infoLayout
				.findViewById(R.id.item_case_data_info_edit);
		infoSave = (Button) infoLayout.findViewById(R.id.item_case_data_info_save);
		
		//展示从服务器请求回的录音
		infoRecoderlistView = (ListViewForScrollView) infoLayout
				.findViewById(R.id.item_case_data_info_recoder_show);
		// The recordings list is bound once here to fileItems; later changes only need
		// notifyDataSetChanged.
		showRecord = new ShowRecordAdapter(this, fileItems);
		infoRecoderlistView.setAdapter(showRecord);
		suoluetuView = (ImageView) infoLayout.findViewById(R.id.item_case_data_info_video_img);
		suoluetuView.setOnClickListener(this);
		// 展示照片
		infoHorizonListView = (ListViewForScrollView) infoLayout
				.findViewById(R.id.item_case_data_info_list);
		
		infoModify.setOnClickListener(this);
		infoRecordWrite.setOnClickListener(this);
		infoVedioWrite.setOnClickListener(this);
		infoSave.setOnClickListener(this);

		// 版面二
		reportLayout =  inflater.inflate(R.layout.item_case_data_report, null);
		reHeadIcon = (CircleImageView) reportLayout
				.findViewById(R.id.item_case_data_report_icon);
		reName = (TextView) reportLayout.findViewById(R.id.item_case_data_report_name);
		reModify = (TextView) reportLayout
				.findViewById(R.id.item_case_data_report_modify);
		reSex = (TextView) reportLayout.findViewById(R.id.item_case_data_report_sex);
		reAge = (TextView) reportLayout.findViewById(R.id.item_case_data_report_age);
		// 时间和状态
		reTime = (TextView) reportLayout
				.findViewById(R.id.item_case_data_report_time);
		reGettime = (TextView) reportLayout
				.findViewById(R.id.item_case_data_report_gettime);
		firstDia = (RadioButton) reportLayout
				.findViewById(R.id.item_case_data_report_first_dia);
		secondDia = (RadioButton) reportLayout
				.findViewById(R.id.item_case_data_report_second_dia);
		inHos = (RadioButton) reportLayout
				.findViewById(R.id.item_case_data_report_in_hos);
		outHos = (RadioButton) reportLayout
				.findViewById(R.id.item_case_data_report_out_hos);
		operation = (RadioButton) reportLayout
				.findViewById(R.id.item_case_data_report_operation);
		// 化验单分类
		reHuayandan = (TextView) reportLayout
				.findViewById(R.id.item_case_data_report_type);
		reTakephoto = (Button) reportLayout
				.findViewById(R.id.item_case_data_report_takephoto);
		rePhoto = (Button) reportLayout.findViewById(R.id.item_case_data_report_photo);
		reVideo = (Button) reportLayout.findViewById(R.id.item_case_data_report_video);
		reSave = (Button) reportLayout.findViewById(R.id.item_case_data_report_save);
		reEdit = (EditText) reportLayout.findViewById(R.id.item_case_data_report_edit);
		photoView = (ImageView) reportLayout
				.findViewById(R.id.item_sets_photos_add_image); // 图片显示框
		reporterHorizonListView = (ListViewForScrollView) reportLayout
				.findViewById(R.id.item_case_data_report_list);
		firstDia.setOnClickListener(this);
		secondDia.setOnClickListener(this);
		inHos.setOnClickListener(this);
		outHos.setOnClickListener(this);
		operation.setOnClickListener(this);
		reTime.setOnClickListener(this);
		reHuayandan.setOnClickListener(this);
		reTakephoto.setOnClickListener(this);
		rePhoto.setOnClickListener(this);
		reVideo.setOnClickListener(this);
		reSave.setOnClickListener(this);
	};

	/**
	 * Adding infoLayout before reportLayout fixes page 0 as case data and page 1 as reports, which
	 * onClick and changeView rely on. The list is cleared first so a second call cannot add the
	 * pages twice.
	 */
	private void initViewPager() {
		layout.clear();
		layout.add(infoLayout);
		layout.add(reportLayout);

		indexAdapter = new IndexLayoutAdapter(this);
		viewPager.setAdapter(indexAdapter);
		indexAdapter.setItems(layout);
		viewPager.setOnPageChangeListener(this);
	}


	// viewPager滑动监听
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * With two pages only 0 or 1 arrive; any other value would leave currentItem unchanged.
	 */
	@Override
	public void onPageSelected(int arg0) {

		switch (arg0) {
		case 0:
			currentItem = 0;
			break;
		case 1:
			currentItem = 1;
			break;
		}
		changeView(currentItem);

	}

	/**
	 * 设置上方View的textView变化
	 * 
	 * @param i
	 *            当前选中的页面
	 */
	private void changeView(int i) {
		for (int j = 0; j < btnArray.length; j++) {
			if (i == j) {
				btnArray[j].setTextColor(getResources().getColor(R.color.select));
			} else {
				btnArray[j].setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * 记住现在选择的就诊类型
	 * 
	 * @param index
	 *            类型编号 1-5
	 */
	private void setType(String index) {
		typeDia = index;
	}

	/**
	 * Tab taps move the pager, whose listener then recolours the tabs; both video buttons open the
	 * same dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.case_data_info: // 病历
			viewPager.setCurrentItem(0);
			break;
		case R.id.case_data_report: // 化验单
			viewPager.setCurrentItem(1);
			break;
		case R.id.item_case_data_info_save: // 保存病历
			save("1", infoEdit.getText().toString());
			break;
		case R.id.item_case_data_info_recoder: // 录音
			dialogRecoder();
			break;
		case R.id.item_case_data_info_video: // 添加视频对话框
		case R.id.item_case_data_report_video:
			videoDialog();
			break;
		case R.id.item_case_data_info_video_img: // 播放视频
			// Plays only after a camera recording has set videoPath, handing the local file to any
			// app that views video.
			if (videoPath != null && !videoPath.equals("")) {
				Intent intents = new Intent(Intent.ACTION_VIEW);
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.setDataAndType(Uri.fromFile(new File(videoPath)),
						"video/*");
				startActivity(intents);
			}
			break;
		case R.id.item_case_data_report_time: // 时间选择
			myTimePicker();
			break;
		case R.id.item_case_data_report_first_dia:
			setType("1");
			break;
		case R.id.item_case_data_report_second_dia:
			setType("2");
			break;
		case R.id.item_case_data_report_in_hos:
			setType("3");
			break;
		case R.id.item_case_data_report_out_hos:
			setType("4");
			break;
		case R.id.item_case_data_report_operation:
			setType("5");
			break;
		case R.id.item_case_data_report_type: // 选择化验单类型
			typeDialog();
			break;
		case R.id.item_case_data_report_takephoto: // 拍照
			takePhoto();
			break;
		case R.id.item_case_data_report_photo: // 从图库中添加
			addPhoto();
			break;
		case R.id.item_case_data_report_save: // 保存(提交化验单)
			savePost();
			break;

		}
	}

	/**
	 * 保存(提交化验单)
	 */
	private void savePost() {
		save("2", reEdit.getText().toString());
	}

	/**
	 * 把本页填写的内容和添加的照片、录音、视频交给服务器；dataType 1 病历，2 化验单
	 */
	private void save(String dataType, String desc) {
		StringBuilder sounds = new StringBuilder();
		for (FileItem item : fileItems) {
			sounds.append(sounds.length() == 0 ? "" : ",").append(path + "/" + item);
		}
		String kind = reHuayandan.getText().toString();
		CaseDataBiz.postCaseData(this, familyId, reGettime.getText().toString(), typeDia, kind, dataType, typeDia,
				desc, kind, "", TextUtils.join(",", photoPaths), photoPaths.size(),
				videoPath == null ? "" : videoPath, videoPath == null ? 0 : 1, sounds.toString(), fileItems.size(),
				311, 312, uid, handler);
	}

	/**
	 * 时间选择
	 */
	private void myTimePicker() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.picker_time_all, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = reGettime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reGettime.setText(wheelMain
								.getTime());
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
		
	}

	/**
	 * Copies the text of the checked option into reHuayandan; the checks run in order, so if
	 * several were checked the last one wins, and with none checked the text stays. The buttons
	 * close the dialog through the dialog field, which is assigned before the dialog is shown.
	 */
	private void typeDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_huayandan, null);
		builder.setContentView(view);
		final RadioButton b1 = (RadioButton) view
				.findViewById(R.id.dialog_huayandan_1);
		final RadioButton b2 = (RadioButton) view
				.findViewById(R.id.dialog_huayandan_2);
		final RadioButton b3 = (RadioButton) view
				.findViewById(R.id.dialog_huayandan_3);
		final RadioButton b4 = (RadioButton) view
				.findViewById(R.id.dialog_huayandan_4);
		final RadioButton b5 = (RadioButton) view
				.findViewById(R.id.dialog_huayandan_5);
		Button btn = (Button) view.findViewById(R.id.dialog_huayandan_btn);
		TextView close = (TextView) view
				.findViewById(R.id.dialog_huayandan_btn_close);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (b1.isChecked()) {
					reHuayandan.setText(b1.getText().toString());
				}
				if (b2.isChecked()) {
					reHuayandan.setText(b2.getText().toString());

				}
				if (b3.isChecked()) {
					reHuayandan.setText(b3.getText().toString());

				}
				if (b4.isChecked()) {
					reHuayandan.setText(b4.getText().toString());

				}
				if (b5.isChecked()) {
					reHuayandan.setText(b5.getText().toString());

				}
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * 增加视频选择框
	 */
	private void videoDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_video, null);
		builder.setContentView(view);
		Button sendVideo = (Button) view.findViewById(R.id.dialog_video_btn_send);
		Button makeVideo = (Button) view.findViewById(R.id.dialog_video_btn_make);
		TextView close = (TextView) view.findViewById(R.id.dialog_video_btn_close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sendVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 启动Intent
				startActivityForResult(intent, ADDVIDEO);
				dialog.dismiss();
			}
		});
		makeVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(
						android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, TAKEVIDEO);
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 添加录音点击事件
	 */
	private void dialogRecoder() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_recoder, null);
		builder.setContentView(view);
		final TextView popTitle = (TextView) view
				.findViewById(R.id.dialog_recoder_text);
		Button popBegin = (Button) view
				.findViewById(R.id.dialog_recoder_btn_begin);
		Button popStop = (Button) view.findViewById(R.id.dialog_recoder_btn_stop);
		popBegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Files started within the same second get the same name.
					paths = path
							+ "/"
							+ (new SimpleDateFormat("yyyyMMddHHmmss")
									.format(System.currentTimeMillis()))
							+ ".mp3";
					saveRecordPath = new File(paths);
					myRecorder.setOutputFile(saveRecordPath
							.getAbsolutePath());
					saveRecordPath.createNewFile();
					myRecorder.prepare();
					myRecorder.start();
					popTitle.setText("正在录音中。。");
					popTitle.setTextColor(getResources().getColor(R.color.red));
					popTitle.setEnabled(false);
					if (showRecord != null) {
						showRecord.notifyDataSetChanged();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		popStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A recording is stopped and kept only when begin got as far as setting and
				// creating this file.
				if (saveRecordPath != null
						&& saveRecordPath.exists()) {
					// 停止录音，释放录音资源
					myRecorder.stop();

					// release ends this recorder; the next recording gets a new one. The recording
					// is listed on the page and goes with the save.
					myRecorder.release();
					myRecorder = newRecorder();
					fileItems.add(new FileItem(saveRecordPath));
					saveRecordPath = null;
					showRecord.notifyDataSetChanged();
					popTitle.setText("录音选项");
					popTitle.setEnabled(true);
					dialog.dismiss();

				}

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 直接拍照上传照片 保存在本地，同时显示到界面
	 * 
	 */
	private void takePhoto() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (!sdCardExist) {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		} else {
			try {
				// 启动MediaStore 的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定保存目录
				File outDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				if (!outDir.exists()) {
					outDir.mkdirs();
				}
				// 照相机拍照得到的图片文件
				File outFile = new File(outDir, System.currentTimeMillis()
						+ ".jpg");
				picFileFullName = outFile.getAbsolutePath();

				Uri uri = Uri.fromFile(outFile);
				// 指定存储路径，这样就可以保存原图了
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(intent, TAKEPHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 直接通过Intent对相册的请求调用
	private void addPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 启动Intent
		startActivityForResult(intent, ADDPHOTO);
	}

	/**
	 * Intent返回的监听
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("data===" + data);
		// 从相册获取图片后
		if (requestCode == ADDPHOTO) {
			if (resultCode == RESULT_OK) {
				// 得到图片
				Uri uri = data.getData();
				String realPath = getRealPathFromURI(uri);
				setImageView(realPath);
				System.out.println("realPath===" + realPath);
			}

		} else if (requestCode == TAKEPHOTO) { // 照相返回
			if (resultCode == RESULT_OK) {
				setImageView(picFileFullName);
			}
		} else if (resultCode == RESULT_CANCELED) { // 取消启动界面

		} else if (requestCode == ADDVIDEO) { // 视频文件

		} else if (resultCode == RESULT_OK && requestCode == TAKEVIDEO) { // 摄像机录像

			Uri uri = data.getData();
			Cursor cursor;
			cursor = this.getContentResolver().query(uri, null, null, null,
					null);
			String path = "";
			// Only the first row of the query is used, and the cursor is closed only when that row
			// exists.
			if (cursor != null && cursor.moveToNext()) {
				int index = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Video.Media._ID));

				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				videoPath = path;
				suoluetuView.setImageBitmap(getBitmap(videoPath));

				cursor.close();
			}
		}
	}

	/**
	 * Records the path for saving first, then shows the photo. A bounds-only decode measures the
	 * file, and inSampleSize doubles while the halved longest side still reaches the screen's
	 * longest side: a 4000x3000 photo on a 1920 screen gives 2, because 4000/2 = 2000 ≥ 1920 but
	 * 4000/4 = 1000 is not, so it decodes at 2000x1500.
	 */
	private void setImageView(String realPath) {
		photoPaths.add(realPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(realPath, opts);
		int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		@SuppressWarnings("deprecation")
		Bitmap bmp = BitmapFactory.decodeFile(realPath, opts);
		int degree = readPictureDegree(realPath);
		// readPictureDegree returns only 0, 90, 180 or 270, so this branch means no rotation. The
		// file is decoded scaled down to about the screen size.
		if (degree <= 0) {
			photoView.setImageBitmap(bmp);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree); // 旋转angle度
			Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);// 新生成图片
			photoView.setImageBitmap(resizedBitmap);
		}

	}

	/**
	 * 转化媒体库图片的路径为真是路径
	 * 
	 * @param contentUri
	 *            图片的位置
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String realPath;
		try {
			String[] proj = { MediaStore.Images.Media.DATA }; // 指定获取_data字段
			Cursor cursor = managedQuery(contentUri, proj, null, null, null); // 获取媒体库查询
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // _data字段所在列位置
			cursor.moveToFirst(); // 移动到第一条资料
			realPath = cursor.getString(column_index); // 获取真是路径
		} catch (Exception e) {
			realPath = contentUri.getPath();
		}

		return realPath;
	}

	/**
	 * 获取相片的旋转角度
	 * 
	 * @param path
	 *            相片路径
	 * @return 相片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL); // 得到相片在竖直方向所在的位置
			switch (orientation) {
			// 都为正常，否则旋转相应角度
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * 获取视频缩略图
	 * 
	 * SDK版本不低于8时生成缩略图，否则返回null。
	 * 
	 * @return Bitmap 返回获取的缩略图
	 */
	public Bitmap getBitmap(String imgPath) {
		Bitmap bitmap = null;
		if (getAndroidSDKVersion() >= 8) {

				//MINI_KIND: 512 x 384
				bitmap = ThumbnailUtils.createVideoThumbnail(
					imgPath, MediaStore.Images.Thumbnails.MINI_KIND);
		}

		return bitmap;
	}

	/**
	 * Parses the SDK level from the Build.VERSION.SDK string; a non-numeric value is printed and
	 * gives -1.
	 */
	public int getAndroidSDKVersion() {

		int version = 0;

		try {

			version = Integer.valueOf(android.os.Build.VERSION.SDK);

		} catch (NumberFormatException e) {

			System.out.println(e.toString());
			version = -1;

		}

		return version;

	}
}
