package ro.tallevex.model;

/**
 * The logged in student, as the login service returns it.
 */
public class User {

	private String id;
	private String city;

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}
}
