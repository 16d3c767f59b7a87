/*
 * Immutable holder of six strings, Id, IdPersona, NickName, Titolo, Messaggio and DataCreazione,
 * set by the constructor and read only through getters.
 */
package com.rendatec.pt.model;

public class Pray {

	private String	Id;
	private String	IdPersona;
	private String	NickName;
	private String	Titolo;
	private String	Messaggio;
	/**
	 * Kept as an unparsed string, so any date comparison or formatting falls to the code that
	 * reads it.
	 */
	private String	DataCreazione;

	/**
	 * The short parameter names map by position: idPers to IdPersona, nick to NickName, mess to
	 * Messaggio and data to DataCreazione.
	 */
	public Pray(String id, String idPers, String nick, String titolo, String mess, String data) {
		this.Id = id;
		this.IdPersona = idPers;
		this.NickName = nick;
		this.Titolo = titolo;		
		this.Messaggio = mess;
		this.DataCreazione = data;
	}

	public String getId() {
		return Id;
	}
	
	public String getIdPersona() {
		return IdPersona;
	}

	public String getNickName() {
		return NickName;
	}

	public String getTitolo() {
		return Titolo;
	}

	public String getMessaggio() {
		return Messaggio;
	}

	public String getDataCreazione() {
		return DataCreazione;
	}

}
