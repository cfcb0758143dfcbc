/*
 * Order form for buying a product online, hosted inside a tab group. The launching intent's
 * "insert_buy_online" extra can preselect one of three product labels, and the user picks the
 * product and a quantity from list dialogs. Each pick recomputes the shared fields unitPrice and
 * total from the displayed text, so setPrice must run before setTotal. Submitting checks the
 * fields in order, then posts them with total, and handleJson for request code 0 confirms and
 * closes the form. The back key and the left title icon both navigate through the parent
 * TabGroupActivity.
 */
package com.example.bsksporthealth.ui.service;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.adapter.person.GetRelationAdapter;
import com.example.bsksporthealth.utils.PatternUtil;
import com.jky.struct2.http.core.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class BuyOnlineActivity extends BaseActivity{
	private String TAG = "BuyOnlineActivity";
	private TabGroupActivity parentActivity;
	
	private ImageView ivTel;
	private TextView tvProductName;//产品类型
	private TextView tvNumber;//购买数量
	private TextView tvMoney;//应付金额
	private EditText edtName;//姓名
	private EditText edtPhone;//手机号码
	private EditText edtAddress;//地址
	private EditText edtMsg;//留言
	private Button btnOrder;//订单
	private String productName;
	private String number;
	private String name;
	private String phone;
	private String address;
	private String msg;

	/**
	 * Reused by whichever dialog is opened; a fresh list is built on each product or quantity
	 * click.
	 */
	private List<String> list;
	/**
	 * Price in yuan, set only by setPrice from an exact label match; it keeps its previous value
	 * (0 at first) when the label matches none.
	 */
	private int unitPrice;
	/**
	 * unitPrice times the chosen quantity, sent as "prize"; stays 0 until a quantity has been
	 * picked.
	 */
	private int total;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_by_online_layout);
		setViews();
	}

	@Override
	protected void initVariable() {
		// The activity must run as a child of a TabGroupActivity, because getParent() is cast
		// without a check.
		parentActivity = (TabGroupActivity) getParent();
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvRight.setVisibility(View.VISIBLE);
		titleText.setText("在线购买");

	}

	@Override
	protected void setViews() {
		ivTel = (ImageView) findViewById(R.id.activity_sports_bracelet_iv_tel);
		tvProductName = (TextView) findViewById(R.id.activity_sports_bracelet_tv_type);
		tvNumber = (TextView) findViewById(R.id.activity_sports_bracelet_tv_number);
		tvMoney = (TextView) findViewById(R.id.activity_sports_bracelet_tv_money);
		edtName = (EditText) findViewById(R.id.activity_sports_bracelet_edt_name);
		edtPhone = (EditText) findViewById(R.id.activity_sports_bracelet_edt_phone);
		edtAddress = (EditText) findViewById(R.id.activity_sports_bracelet_edt_address);
		edtMsg = (EditText) findViewById(R.id.activity_sports_bracelet_edt_message);
		btnOrder = (Button) findViewById(R.id.activity_sports_bracelet_extend_btn_order);
		btnOrder.setOnClickListener(this);
		tvProductName.setOnClickListener(this);
		tvNumber.setOnClickListener(this);
		ivTel.setOnClickListener(this);
		//实现点击哪个button 得到相应type字段（不同的textview的content）
		Intent intent =getIntent();
		// The default of 0 matches no case in SetTextView, so the product stays empty and must be
		// chosen.
		int insert = intent.getIntExtra("insert_buy_online", 0);
		SetTextView(insert);
		
	}

	/**
	 * Codes 1 to 3 select a label and any other value leaves the text as it is. For example,
	 * insert 3 gives the 664 label, so setPrice sets unitPrice to 664.
	 */
	public void SetTextView(int insert){
		if(insert==1){
			tvProductName.setText("ACMEFIT·动动智能健康手环299元");
		}else if(insert==2){
			tvProductName.setText("一年私人运动指导师VIP服务365元");
		}else if(insert==3){
			tvProductName.setText("ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元");
		}
		setPrice();
		// On first display the quantity is normally empty, so the amount stays blank until a
		// quantity is chosen.
		if (!TextUtils.isEmpty(tvNumber.getText().toString())) {
			setTotal();
		}
	}
	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.title_iv_left:
			parentActivity.goBack();
			break;
		case R.id.activity_sports_bracelet_iv_tel:
			Intent intent =new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly, without the dialer's confirmation, which on
			// Android needs the CALL_PHONE permission.
			intent.setData(Uri.parse("tel:" +
					"400-0000-000"));
			
			startActivity(intent);
			break;
		case R.id.title_iv_right:
			Intent intent1=new Intent(this,BSKHomeActivity.class);
			startActivity(intent1);
			break;
		case R.id.activity_sports_bracelet_tv_type:
			// The dialog order (299, 664, 365) is separate from the 1 to 3 codes used by
			// SetTextView.
			list = new ArrayList<String>();
			list.add("ACMEFIT·动动智能健康手环299元");
			list.add("ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元");
			list.add("一年私人运动指导师VIP服务365元");
			actionAlertDialog(tvProductName, list);
			break;
		case R.id.activity_sports_bracelet_tv_number:
			// A quantity can't be chosen before a product, so setTotal always runs with a
			// unitPrice already set.
			if (TextUtils.isEmpty(tvProductName.getText().toString())) {
				showToast("请选择产品类型");
			}else {
				list = new ArrayList<String>();
				list.add("1");
				list.add("2");
				list.add("3");
				list.add("4");
				list.add("5");
				list.add("6");
				actionNumAlertDialog(tvNumber, list);
			}
			break;
		case R.id.activity_sports_bracelet_extend_btn_order:
			productName = tvProductName.getText().toString();
			number = tvNumber.getText().toString();
			name = edtName.getText().toString();
			phone = edtPhone.getText().toString();
			address = edtAddress.getText().toString();
			msg = edtMsg.getText().toString();
			// The first failing check shows its toast and stops the order, and the message field
			// is optional.
			if (TextUtils.isEmpty(productName)) {
				showToast("请选择产品类型");
			}else if (TextUtils.isEmpty(number)) {
				showToast("请选择购买数量");
			}else if (TextUtils.isEmpty(name)) {
				showToast("请填写姓名");
			}else if (TextUtils.isEmpty(phone)) {
				showToast("请填写手机号");
			}else if (!PatternUtil.patternPhoneNumber(phone)) {
				showToast("手机号格式不正确");
			}else if (TextUtils.isEmpty(address)) {
				showToast("请填写地址");
			}else {
				sendRequest();	
			}
			
			break;
		default:
			break;
		}

	}

	private void sendRequest() {
		// The loading indicator is dismissed in handleJson when request code 0 comes back.
		showLoading();
		AjaxParams params = new AjaxParams();
		params.put("product", productName);
		params.put("mun", number);
		params.put("name", name);
		params.put("mob", phone);
		params.put("addess", address);
		params.put("guest", msg);
		params.put("prize", total + "");
		// The endpoint comes from the "bsk.shop" system property, with the URL shown as a
		// fallback; request code 0 routes the reply to handleJson case 0.
		httpRequest.post(System.getProperty("bsk.shop", "http://www.shop.example/tuiguang/api/order.php"), params, callBack, 0);
		System.out.println("-----params:------>>" + params);
	}
	/** JSON统一入口 */
	@Override
	protected void handleJson(int reqeustCode, String jsonString) {
		super.handleJson(reqeustCode, jsonString);
		switch (reqeustCode) {
		// The response body is not examined; reaching this case shows the success toast and closes
		// the form.
		case 0:
			dismissLoading();
			showToast("订单提交成功！");
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Matches the exact label strings used in the dialog and SetTextView, so a label edited in
	 * only one place leaves unitPrice unchanged.
	 */
	private void setPrice() {
		String name = tvProductName.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			if (name.equals("ACMEFIT·动动智能健康手环299元")) {
				unitPrice = 299;
			}else if (name.equals("ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元")) {
				unitPrice = 664;
			}else if (name.equals("一年私人运动指导师VIP服务365元")) {
				unitPrice = 365;
			}
		}
		
	}
	
	/**
	 * Example: with unitPrice 365 and quantity "3", total becomes 1095 and the amount reads
	 * "365*3个=1095元". Values outside 1 to 6 leave total and the text unchanged.
	 */
	private void setTotal() {
		String num = tvNumber.getText().toString();
		if (!TextUtils.isEmpty(num)) {
			if (num.equals("1")) {
				total = unitPrice*1;
				tvMoney.setText(unitPrice+"*1个="+total+"元");
			}else if (num.equals("2")) {
				total = unitPrice*2;
				tvMoney.setText(unitPrice+"*2个="+total+"元");
			}else if (num.equals("3")) {
				total = unitPrice*3;
				tvMoney.setText(unitPrice+"*3个="+total+"元");
			}else if (num.equals("4")) {
				total = unitPrice*4;
				tvMoney.setText(unitPrice+"*4个="+total+"元");
			}else if (num.equals("5")) {
				total = unitPrice*5;
				tvMoney.setText(unitPrice+"*5个="+total+"元");
			}else if (num.equals("6")) {
				total = unitPrice*6;
				tvMoney.setText(unitPrice+"*6个="+total+"元");
			}
		}
		
	}
	/**
	 * Product picker, built on the parent activity's context. A pick sets the label and recomputes
	 * unitPrice, and if a quantity was already chosen it also recomputes total so the amount
	 * follows the new product.
	 */
	private void actionAlertDialog(final TextView text,final List<String> list){
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_relation_layout, null);
		ListView myListView = (ListView) layout
				.findViewById(R.id.dialog_relation_lv);
		GetRelationAdapter everyadapter = new GetRelationAdapter(this, list);
		myListView.setAdapter(everyadapter);
		final AlertDialog alertDialog = new AlertDialog.Builder(
				getParent()).create();
		alertDialog.setView(layout, 0, 0, 0, 0);
		alertDialog.show();

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				text.setText(list.get(arg2));
				setPrice();
				if (!TextUtils.isEmpty(tvNumber.getText().toString())) {
					setTotal();
				}
				alertDialog.cancel();
			}
		});
	
	}
	
	/**
	 * Quantity picker; setTotal runs unconditionally because a quantity has just been set.
	 */
	private void actionNumAlertDialog(final TextView text,final List<String> list){
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_relation_layout, null);
		ListView myListView = (ListView) layout
				.findViewById(R.id.dialog_relation_lv);
		GetRelationAdapter everyadapter = new GetRelationAdapter(this, list);
		myListView.setAdapter(everyadapter);
		final AlertDialog alertDialog = new AlertDialog.Builder(
				getParent()).create();
		alertDialog.setView(layout, 0, 0, 0, 0);
		alertDialog.show();

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				text.setText(list.get(arg2));
				setTotal();
				alertDialog.cancel();
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn;
		// Returning true consumes the back key, so the default back handling is skipped and the
		// parent group navigates instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			parentActivity.goBack();
			rtn = true;
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}

}
