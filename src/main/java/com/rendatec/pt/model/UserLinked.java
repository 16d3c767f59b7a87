/*
 * Immutable holder of three strings, cogn, nick and comunitaPersona, filled in that order by the
 * constructor and read only through getters.
 */
package com.rendatec.pt.model;

public class UserLinked {

	private String	cogn;
	private String	nick;
	private String	comunitaPersona;

	public UserLinked(String cogn, String nick, String comunitaPersona) {
		this.cogn = cogn;
		this.nick = nick;
		this.comunitaPersona = comunitaPersona;
	}

	public String getCogn() {
		return cogn;
	}

	public String getNick() {
		return nick;
	}

	public String getComunitaPersona() {
		return comunitaPersona;
	}

}
