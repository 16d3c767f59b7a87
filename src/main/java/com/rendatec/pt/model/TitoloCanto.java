/*
 * Immutable holder of IdCanto, Descrizione and Titolo; the constructor's first parameter id fills
 * IdCanto, and the values are exposed only through getters.
 */
package com.rendatec.pt.model;

public class TitoloCanto {

	private String	IdCanto;
	private String	Descrizione;
	private String	Titolo;

	public TitoloCanto(String id, String Descrizione, String Titolo) {
		this.IdCanto = id;
		this.Descrizione = Descrizione;		
		this.Titolo = Titolo;
	}

	public String getIdCanto() {
		return IdCanto;
	}

	public String getDescrizione() {
		return Descrizione;
	}

	public String getTitolo() {
		return Titolo;
	}

}
