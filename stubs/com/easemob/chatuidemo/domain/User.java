// Stand-in for the Easemob UI kit's contact.
package com.easemob.chatuidemo.domain;

public class User {
	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
