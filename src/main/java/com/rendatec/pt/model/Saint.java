/*
 * Immutable holder of seven strings set once by the constructor and read through getters; nothing
 * is validated, so each field holds whatever was passed.
 */
package com.rendatec.pt.model;

public class Saint {

	private String	Id;
	private String	Nome;
	private String	Cognome;
	private String	Citta;
	private String	Biografia;
	private String	NameIcon;
	private String	NomeImmagine;

	/**
	 * Parameters must arrive in declaration order, id through NomeImmagine; all are String, so a
	 * swap still compiles.
	 */
	public Saint(String id, String Nome, String Cognome, String Citta, String Biografia, 
			String NameIcon, String NomeImmagine) {
		this.Id = id;
		this.Nome = Nome;
		this.Cognome = Cognome;
		this.Citta = Citta;
		this.Biografia = Biografia;		
		this.NameIcon = NameIcon;
		this.NomeImmagine = NomeImmagine;
	}

	public String getId() {
		return Id;
	}

	public String getNome() {
		return Nome;
	}

	public String getCognome() {
		return Cognome;
	}

	public String getCitta() {
		return Citta;
	}

	public String getBiografia() {
		return Biografia;
	}

	public String getNameIcon() {
		return NameIcon;
	}

	public String getNomeImmagine() {
		return NomeImmagine;
	}

}
