/*
 * Plain holder for one feedback entry: its text, its time kept as a string, and an integer type
 * code.
 */
package net.eldazo.ewant_ydd.houyanping.entity;

public class Feedback {
	private String content;
	private String time;
	private int type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
