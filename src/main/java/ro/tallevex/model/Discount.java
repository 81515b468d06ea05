package ro.tallevex.model;

import java.io.Serializable;

/**
 * An agent's offer as the discounts service returns it. The address is kept in its parts: street,
 * number, block and flat.
 */
public class Discount implements Serializable {

	private String name;
	private String description;
	private String category;
	private String image;
	private String thumbnail;
	private String strada;
	private String nr;
	private String bl;
	private String ap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public void setStrada(String strada) {
		this.strada = strada;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public void setBl(String bl) {
		this.bl = bl;
	}

	public void setAp(String ap) {
		this.ap = ap;
	}

	/**
	 * The address parts that are given, e.g. "Str. Lunga nr. 5, bl. A2, ap. 7".
	 */
	public String getAddress() {
		StringBuilder sb = new StringBuilder();
		append(sb, "", strada);
		append(sb, " nr. ", nr);
		append(sb, ", bl. ", bl);
		append(sb, ", ap. ", ap);
		return sb.toString().trim();
	}

	private static void append(StringBuilder sb, String label, String value) {
		if (value != null && value.length() > 0) {
			sb.append(label).append(value);
		}
	}
}
