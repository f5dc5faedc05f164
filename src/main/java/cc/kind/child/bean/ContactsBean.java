package cc.kind.child.bean;

/**
 * Pairs a contact's name with a phone number, both freely settable and not checked.
 */
public class ContactsBean {
	private String name;
	private String phoneNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
