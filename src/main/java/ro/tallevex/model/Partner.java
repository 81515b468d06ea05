/*
 * Holds a partner's image, thumbnail and link; the thumbnail can be set but is never read here.
 */
package ro.tallevex.model;

public class Partner {

	private String image;
	private String thumbnail;
	private String link;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLink() {
		return link;
	}
}
