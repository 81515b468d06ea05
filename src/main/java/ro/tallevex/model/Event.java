package ro.tallevex.model;

import java.io.Serializable;

/**
 * A news item. The date is written as yyyy-MM-dd and the content is HTML.
 */
public class Event implements Serializable {

	private String title;
	private String content;
	private String date;
	private String image;
	private String thumbnail;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
