/*
 * Plain holder for one prescription record: an id, a user name, a time held in a long, an address,
 * a distance held as text, and an integer type. The prescription table in DBOpenHelper has columns
 * for all of these except type.
 */
package net.eldazo.ewant_ydd.houyanping.entity;

public class Prescription {
	private String id;
	private String userName;
	private long time;
	private String address;
	private String distance;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
