/*
 * Binds a list of OrderBean records to order rows, choosing the status text and which of two
 * action buttons show from cancel_status, status and show_status. The first button either asks to
 * cancel the order or opens CommentActivity; the second opens PayActivity. A confirmed cancel
 * calls Diagnosis_Biz.orderCancel with the Handler hand, and a successful reply triggers
 * Diagnosis_Biz.getOrderList, whose reply replaces the shown list and refreshes the rows. The
 * progress dialog started at the cancel stays up across both requests and is stopped when the
 * reload reply arrives or when a request reports failure.
 */
package com.ixrazo.gardedor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.CommentActivity;
import com.ixrazo.gardedor.activity.PayActivity;
import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.bean.OrderBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersListAdapter extends BaseAdapter {
	Context context;
	String uid;
	/**
	 * Rows are read from this list by position; analysisOrderList reassigns the field, after which
	 * the list given to the constructor is no longer the one shown.
	 */
	List<OrderBean> list = new ArrayList<OrderBean>();
	ImageLoader mImageLoader;
	/**
	 * One builder is shared by every row; each cancel click overwrites its title, message and
	 * positive listener before showing, so the listener refers to the row that was clicked.
	 */
	AlertDialog.Builder mDialog;
	/**
	 * Message codes match those passed to Diagnosis_Biz: 45 is a successful cancel and 47 is the
	 * reloaded list. The failure codes 46 and 48 stop the progress dialog and show a toast. The payload is
	 * read from the "ok" key.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 45:
				analysisCancelResult(msg.getData().getString("ok"));
				break;
			case 47:
				analysisOrderList(msg.getData().getString("ok"));
				break;
			case 46:
			case 48:
				MyProgressDialog.stop();
				Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	int index = -1;
	String orderID;

	/**
	 * The context is used for inflation, dialogs, toasts and starting activities; the pay button
	 * casts it to Activity, so it must be one.
	 */
	public OrdersListAdapter(List<OrderBean> list, Context context, String uid) {
		this.list = list;
		this.context = context;
		this.uid = uid;
		mImageLoader = ImageLoader.getInstance();
		mDialog = new AlertDialog.Builder(context);
	}

	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		// A new row inflates the layout and caches its views in a Holder tag; a recycled row takes
		// the Holder back from the tag.
		if (null == convertView) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_list_item, null);
			h.serviceType = (TextView) convertView.findViewById(R.id.order_list_item_service_type);
			h.hospitalIcon = (ImageView) convertView.findViewById(R.id.order_list_item_hospital_icon);
			h.hopital = (TextView) convertView.findViewById(R.id.order_list_item_hospital_name);
			h.order_no = (TextView) convertView.findViewById(R.id.order_list_item_order_no);
			h.department = (TextView) convertView.findViewById(R.id.order_list_item_department_name);
			h.person = (TextView) convertView.findViewById(R.id.order_list_item_person_name);
			h.bton = (TextView) convertView.findViewById(R.id.order_list_item_oprout);
			h.bton1 = (TextView) convertView.findViewById(R.id.order_list_item_oprout1);
			h.showMoney = (TextView) convertView.findViewById(R.id.order_list_item_show_money);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final OrderBean ob = list.get(position);
		h.serviceType.setText(ob.appointment_name);
		// With an empty pic no image is loaded, so a recycled row keeps the icon of the row it
		// last showed.
		if (!TextUtils.isEmpty(ob.pic)) {
			mImageLoader.displayImage(ob.pic, h.hospitalIcon, MyApplication.getImageOptions());
		}
		h.hopital.setText("所属医院：" + ob.hospital_name);
		h.order_no.setText("订单编号：" + ob.order_no);
		h.department.setText("所属科室：" + ob.department_name);
		h.person.setText("就诊人：" + ob.family_name);
		/**
		 * cancel_status=1,处理
		 */
		if ("2".equals(ob.cancel_status)) {
			// cancel_status "2" shows only status_text and hides both buttons, whatever status is.
			h.showMoney.setText(ob.status_text);
			h.bton.setVisibility(View.GONE);
			h.bton1.setVisibility(View.GONE);
		} else if ("1".equals(ob.cancel_status)) {
			// Within cancel_status "1", status selects the buttons: "1" shows cancel and pay, "4"
			// shows only the comment button, and "2", "3", "5", "6" and "7" hide both. In every
			// branch show_status "0" appends the amount, so status_text "Unpaid" with total_amount
			// "50" gives "Unpaid:50", while "1" and "2" show status_text alone.
			if ("1".equals(ob.status)) {
				h.bton.setVisibility(View.VISIBLE);
				h.bton.setText("取消");
				h.bton.setTextColor(context.getResources().getColor(R.color.gray_666));
				h.bton1.setVisibility(View.VISIBLE);
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton1.setText("去付款");
			} else if ("2".equals(ob.status)) {
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton.setVisibility(View.GONE);
				h.bton1.setVisibility(View.GONE);
			} else if ("3".equals(ob.status)) {
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton.setVisibility(View.GONE);
				h.bton1.setVisibility(View.GONE);
				/**
				 * 4为服务完成
				 */
			} else if ("4".equals(ob.status)) {
				h.bton.setVisibility(View.VISIBLE);
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton.setText("去评价");
				h.bton1.setVisibility(View.GONE);
			} else if ("7".equals(ob.status)) {
				h.bton.setVisibility(View.VISIBLE);
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				// The VISIBLE set above is overridden here, so status "7" ends with both buttons
				// hidden.
				h.bton.setVisibility(View.GONE);
				h.bton1.setVisibility(View.GONE);
			} else if ("6".equals(ob.status)) {
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton.setVisibility(View.GONE);
				h.bton1.setVisibility(View.GONE);
			} else if ("5".equals(ob.status)) {
				if ("0".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text + ":" + ob.total_amount);
				} else if ("1".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				} else if ("2".equals(ob.show_status)) {
					h.showMoney.setText(ob.status_text);
				}
				h.bton1.setVisibility(View.GONE);
				h.bton.setVisibility(View.GONE);
			}
		}
		// A cancel_status, status or show_status value outside the handled ones leaves the text
		// and button visibility that the recycled row already had.
		Log.d("TAG", "  cancel_status:=:" + ob.cancel_status + "status:=:" + ob.status + " code:" + ob.order_no);

		// The listener is rebuilt on each bind so it captures this row's ob and position.
		h.bton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only under cancel_status "1": status "1" asks to cancel and status "4"
				// opens the comment screen; any other status does nothing.
				if ("1".equals(ob.cancel_status)) {
					if ("1".equals(ob.status)) {
						mDialog.setTitle("操作");
						mDialog.setMessage("取消订单");
						mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								index = position;
								MyProgressDialog.show(context, "正在操作...", true, false);
								// Success code 45 and failure code 46 route the reply back into
								// hand, which calls analysisCancelResult or stops the dialog.
								Diagnosis_Biz.orderCancel(context, ob.id, 45, 46, uid, hand);
							}
						});
						mDialog.setNegativeButton("取消", null).create().show();
					} else if ("2".equals(ob.status)) {

					} else if ("4".equals(ob.status)) {
						Intent intent = new Intent(context, CommentActivity.class);
						intent.putExtra("hospitalUrl", ob.hospital_pic);
						// obj_id is "1" when appointment_type is null and "2" otherwise; review_id
						// carries doctor_id only for appointment_type "4", else "0".
						if (ob.appointment_type != null) {
							if (ob.appointment_type.equals("4")) {
								intent.putExtra("obj_id", "2");
								intent.putExtra("review_id", ob.doctor_id);
							} else {
								intent.putExtra("obj_id", "2");
								intent.putExtra("review_id", "0");
							}
						} else {
							intent.putExtra("obj_id", "1");
							intent.putExtra("review_id", "0");
						}
						context.startActivity(intent);
					}
				}
			}
		});

		h.bton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPay is "2" for pay_method "wx" and "1" for "alipay"; any other method sends no
				// isPay extra. PRICE carries total_amount.
				Intent intent = new Intent();
				intent.setClass(context, PayActivity.class);
				// isPay
				// PRICE-总价格
				// serviceName-服务名称
				// order_id-订单id
				if ("wx".equals(ob.pay_method)) {
					intent.putExtra("isPay", "2");// 微信
				}
				if ("alipay".equals(ob.pay_method)) {
					intent.putExtra("isPay", "1");// 支付宝
				}
				intent.putExtra("PRICE", ob.total_amount);
				intent.putExtra("serviceName", ob.type);
				intent.putExtra("order_id", ob.id);
				intent.putExtra("order_no", ob.order_no);
				((Activity) context).startActivity(intent);
				Log.d("TAG", "isPay:" + ob.pay_method + " PRICE:" + ob.real_price + " serviceName:" + ob.type + " order_id:" + ob.id
						+ " order_no:" + ob.order_no);
			}
		});
		return convertView;
	}

	/**
	 * With ret "0" the progress dialog stays up and a fresh order list is requested with codes 47
	 * and 48, so analysisOrderList or the failure case in hand ends it. Any other ret stops the
	 * dialog and shows a failure toast. A JSONException is only printed.
	 */
	protected void analysisCancelResult(String ok) {
		try {
			JSONObject obj = new JSONObject(ok);
			String ret = obj.optString("ret");
			if ("0".equals(ret)) {
				Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
				Diagnosis_Biz.getOrderList(context, "10", "1", 47, 48, uid, hand);
			} else {
				MyProgressDialog.stop();
				Toast.makeText(context, "取消失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With ret "0", an empty data array shows a no-more-orders toast and keeps the current rows,
	 * while a non-empty one is parsed by Gson into a new list that replaces list before
	 * notifyDataSetChanged redraws. The progress dialog is stopped whatever ret is, and also after
	 * a JSONException.
	 */
	protected void analysisOrderList(String ok) {
		try {
			JSONObject obj = new JSONObject(ok);
			if ("0".equals(obj.optString("ret"))) {
				JSONArray array = obj.optJSONArray("data");
				// An empty array serializes to "[]", which is how the empty result is told apart
				// here.
				if (array.toString().equals("[]")) {
					MyProgressDialog.stop();
					Toast.makeText(context, "没有更多订单了...", Toast.LENGTH_LONG).show();
				} else {
					Gson g = new Gson();
					list = g.fromJson(array.toString(), new TypeToken<List<OrderBean>>() {
					}.getType());
					notifyDataSetChanged();
				}
				MyProgressDialog.stop();
			}
			MyProgressDialog.stop();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyProgressDialog.stop();
	}

	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById; bton is the
	 * cancel or comment button and bton1 the pay button.
	 */
	class Holder {
		TextView serviceType;
		ImageView hospitalIcon;
		TextView hopital;
		TextView order_no;
		TextView department;
		TextView person;
		TextView bton;
		TextView bton1;
		TextView showMoney;
	}
}
