/*
 * Plain holder for a response record whose fields are all strings, including both of its times and
 * zhekou, so any parsing or formatting of those values happens in the code that reads them.
 */
package net.eldazo.ewant_ydd.houyanping.entity;

public class Response {
	private String id;
	/**
	 * Kept as text rather than a number, unlike the long times in Prescription and SysMsg.
	 */
	private String res_time;
	private String upload_time;
	private String zhekou;
	private String username;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRes_time() {
		return res_time;
	}

	public void setRes_time(String res_time) {
		this.res_time = res_time;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
