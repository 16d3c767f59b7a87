/*
 * Immutable record of four strings set once by the constructor and read through getters; the
 * constructor takes them as id, Nome, Indirizzo, Citta, which differs from the getter order.
 */
package com.rendatec.pt.model;

public class Comunita {

	private String	Id;
	private String	Nome;
	private String	Indirizzo;
	private String	Citta;

	public Comunita(String id, String Nome, String Indirizzo, String Citta) {
		this.Id = id;
		this.Nome = Nome;
		this.Indirizzo = Indirizzo;
		this.Citta = Citta;
	}

	public String getId() {
		return Id;
	}

	public String getNome() {
		return Nome;
	}

	public String getCitta() {
		return Citta;
	}

	public String getIndirizzo() {
		return Indirizzo;
	}

}
