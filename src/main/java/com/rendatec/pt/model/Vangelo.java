/*
 * Immutable holder of five strings set in the order IdVangelo, Giorno, Brano, Versetto,
 * DataPubblic; DataPubblic stays text and is never parsed into a date.
 */
package com.rendatec.pt.model;

public class Vangelo {

	private String	IdVangelo;
	private String	Giorno;
	private String	Brano;
	private String	Versetto;
	private String	DataPubblic;

	/**
	 * No argument is checked, so a null passed here is returned unchanged by its getter.
	 */
	public Vangelo(String IdVangelo, String Giorno, String Brano, String Versetto, String DataPubblic) {
		this.IdVangelo = IdVangelo;
		this.Giorno = Giorno;
		this.Brano = Brano;		
		this.Versetto = Versetto;
		this.DataPubblic = DataPubblic;
	}

	public String getIdVangelo() {
		return IdVangelo;
	}

	public String getGiorno() {
		return Giorno;
	}

	public String getBrano() {
		return Brano;
	}

	public String getVersetto() {
		return Versetto;
	}

	public String getDataPubblic() {
		return DataPubblic;
	}

}
