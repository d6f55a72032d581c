/*
 * Checks a phone number and password with the server and, when they are accepted, marks the user
 * as logged in. Pressing commit runs login(), which rejects empty fields locally and then queues a
 * Volley GET. The response listener parses the body into Register. On mess "0001" it writes
 * log_cache, username and userid to the shared preferences and closes the screen. The main screen
 * reads these keys again when it resumes.
 */
package com.sellelio.capacitylock.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.sellelio.capacitylock.bean.Register;
import com.sellelio.capacitylock.util.Constants;
import com.sellelio.capacitylock.util.MyApplication;

/**
 * 登陆界面：手机号和密码交给服务器核对
 */
public class LoginActivity extends BaseActivity {

	private EditText id_phone;
	private EditText id_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		initview();
	}

	private void initview() {
		back();
		dismissRightMenu();
		settitle("登陆");

		id_phone = findViewById(R.id.id_phone);
		id_password = findViewById(R.id.id_password);
		findViewById(R.id.id_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick keeps the back view working; this switch only adds the commit button.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.id_commit:
			login();
			break;
		}
	}

	private void login() {
		// The phone is trimmed and final because the callback stores it; the password is used
		// exactly as typed, spaces included.
		final String phone = id_phone.getText().toString().trim();
		String password = id_password.getText().toString();
		// If either field is empty, for example phone "" with password 123456, the method stops
		// here with a toast and sends no request.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			Toast.makeText(getApplicationContext(), "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Uri.encode escapes both values, so characters such as & or = in the password cannot
		// split the query.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constants.web_url + "/CarLock/user/login?username=" + Uri.encode(phone) + "&password=" + Uri.encode(password),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Register register = new Gson().fromJson(response, Register.class);
						// Any mess other than "0001", including a missing one, counts as a wrong
						// phone or password. Putting the constant first means a null mess simply
						// compares false.
						if ("0001".equals(register.getMess())) {
							SharedPreferences.Editor edit = MyApplication.getSharedPreferences().edit();
							edit.putString("log_cache", "allow");
							edit.putString("username", phone);
							// userid is the same phone number; NavigationActivity sends it as
							// userid when renting.
							edit.putString("userid", phone);
							// commit writes synchronously, so the keys are in place before
							// finish() returns control to the main screen.
							edit.commit();
							Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
							// This calls the finish() override below, so a successful login slides
							// out to the right.
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "手机号或密码错误", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connection failures and HTTP error statuses arrive here; nothing is
						// stored and the screen stays open.
						Toast.makeText(getApplicationContext(), "网络错误，登陆失败", Toast.LENGTH_SHORT).show();
					}
				});
		// Volley runs the request off the main thread and delivers both callbacks on the main
		// thread, where the toasts and finish() are called.
		MyApplication.getHttpQueues().add(stringRequest);
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
