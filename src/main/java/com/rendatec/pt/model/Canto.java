/*
 * Immutable holder of three strings, IdCanto, Dettaglio and UrlAudio, set once by the constructor
 * and exposed only through getters.
 */
package com.rendatec.pt.model;

public class Canto {

	private String	IdCanto;
	private String	Dettaglio;
	private String	UrlAudio;

	public Canto(String IdCanto, String Dettaglio, String UrlAudio) {
		this.IdCanto = IdCanto;
		this.Dettaglio = Dettaglio;		
		this.UrlAudio = UrlAudio;
	}

	public String getIdCanto() {
		return IdCanto;
	}

	public String getDettaglio() {
		return Dettaglio;
	}

	public String getUrlAudio() {
		return UrlAudio;
	}

}
