/*
 * Mutable pair of strings, IdTipo and descrizione, set by the constructor and changeable
 * afterwards through setters, unlike most of the other model classes.
 */
package com.rendatec.pt.model;

public class TipoCanto {

	private String	IdTipo;
	private String	descrizione;

	
	/**
	 * The parameter id is stored in IdTipo.
	 */
	public TipoCanto(String id, String descrizione) {
		this.IdTipo = id;
		this.descrizione = descrizione;
	}
	
	public void setIdTipo(String id) {
		this.IdTipo = id;
	}

	public String getIdTipo() {
		return IdTipo;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public String getDescrizione() {
		return descrizione;
	}
}
