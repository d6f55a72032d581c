/*
 * Entry screen for parking. It extends plain Activity, not BaseActivity, so initView wires the
 * back button, sets the title and hides the right menu itself. onClick handles back and two rows:
 * exchange opens CarExchangeActivity and reservation opens PayCarSpaceActivity, each with a left
 * slide. finish adds the activity_bd and activity_close transition.
 */
package com.sellelio.capacitylock.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 车位预定界面
 */
public class CarSpaceReservationActivity extends Activity implements View.OnClickListener{

	
	private LinearLayout car_space_exchange;
	private LinearLayout car_space_reservation;
	private TextView id_back;
	private LinearLayout id_right_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share_parking_space);
		initView();
	}

	private void initView() {
		id_back = findViewById(R.id.id_back);
		
		car_space_exchange = findViewById(R.id.car_space_exchange);
		
		id_right_menu = findViewById(R.id.id_right_menu);
		car_space_reservation = findViewById(R.id.car_space_reservation);
		
		car_space_exchange.setOnClickListener(this);
		car_space_reservation.setOnClickListener(this);
		
		id_back.setOnClickListener(this);
		
		TextView id_title = findViewById(R.id.id_title);
		id_title.setText("车位预定");
		
		id_right_menu.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_bd, R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click, and setClass gives it a target only in the branches that
		// start an activity; back and unknown ids leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.car_space_exchange:
			intent.setClass(getApplicationContext(), CarExchangeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.car_space_reservation:
			intent.setClass(getApplicationContext(), PayCarSpaceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
		
	}

}
