/*
 * Mutable pair of idUser and prayKey; Connection reads both through
 * MySingleton.getInstance().getUser() and sends them with most of its request bodies.
 */
package com.rendatec.pt.model;

public class User {

	private String	idUser;
	private String	prayKey;

	public User(String id, String key) {
		this.idUser = id;
		this.prayKey = key;
	}

	public void setIdUser(String id) {
		this.idUser = id;
	}

	public String getIdUser() {
		return idUser;
	}

	public void setPrayKey(String key) {
		this.prayKey = key;
	}

	public String getPrayKey() {
		return prayKey;
	}
}
