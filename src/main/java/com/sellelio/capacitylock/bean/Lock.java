/*
 * Holds a list of locks, each with an id, a name and a position. Each locks entry is Serializable
 * so NavigationActivity can read it back from an Intent with getSerializableExtra("lock").
 */
package com.sellelio.capacitylock.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The lock list that /CarLock/lock/findAll answers.
 */
public class Lock {
	List<locks> lock;

	public List<locks> getLock() {
		return lock;
	}

	public static class locks implements Serializable {
		String id;
		String lockName;
		double latitude;
		double longitude;

		public String getId() {
			return id;
		}

		public String getLockName() {
			return lockName;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}
	}
}
