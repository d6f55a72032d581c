/*
 * Holds one message string in mess, with a getter and setter.
 */
package com.sellelio.capacitylock.bean;

public class Register {
	String mess;

	public String getMess() {
		return mess;
	}

	public void setMess(String mess) {
		this.mess = mess;
	}

}
