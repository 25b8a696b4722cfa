/*
 * Plain holder for a system message with an id, title, detail text, office name and a long time,
 * which XTXXListAdapter treats as epoch milliseconds when it formats the time.
 */
package net.eldazo.ewant_ydd.houyanping.entity;

public class SysMsg {
	private String id;
	private String title;
	private long time;
	private String detail;
	private String officeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	/**
	 * Lists every field, detail included, on a single line, which is useful when logging a
	 * message.
	 */
	@Override
	public String toString() {
		return "SysMsg [id=" + id + ", title=" + title + ", time=" + time + ", detail=" + detail
				+ ", officeName=" + officeName + "]";
	}
}
