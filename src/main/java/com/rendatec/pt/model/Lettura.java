/*
 * Immutable holder of eleven strings, mostly in Titolo/Dett pairs plus a single Santo value; the
 * constructor copies each parameter into the field of the same name, and nothing can change them
 * afterwards.
 */
package com.rendatec.pt.model;

public class Lettura {

	private String	TitoloPrimaLettura;
	private String	DettPrimaLettura;
	
	private String	TitoloSalmo;
	private String	DettSalmo;
	
	private String	TitoloSecondaLettura;
	private String	DettSecondaLettura;
	
	private String	TitoloVangelo;
	private String	DettVangelo;
	
	private String	Santo;
	
	private String	TitoloMeditazione;
	private String	DettMeditazione;

	/**
	 * All eleven parameters are String, so the compiler cannot catch a swapped argument; callers
	 * must pass each Titolo before its Dett, the PrimaLettura, Salmo, SecondaLettura and Vangelo
	 * pairs first, Santo ninth and the Meditazione pair last.
	 */
	public Lettura(String TitoloPrimaLettura, String DettPrimaLettura, String TitoloSalmo,
			String DettSalmo, String TitoloSecondaLettura, String DettSecondaLettura, String TitoloVangelo,
			String DettVangelo, String Santo, String TitoloMeditazione, String DettMeditazione ) {
		this.TitoloPrimaLettura = TitoloPrimaLettura;
		this.DettPrimaLettura = DettPrimaLettura;
		this.TitoloSalmo = TitoloSalmo;
		this.DettSalmo = DettSalmo;
		this.TitoloSecondaLettura = TitoloSecondaLettura;
		this.DettSecondaLettura = DettSecondaLettura;
		this.TitoloVangelo = TitoloVangelo;
		this.DettVangelo = DettVangelo;	
		this.Santo = Santo;	
		this.TitoloMeditazione = TitoloMeditazione;	
		this.DettMeditazione = DettMeditazione;	
	}

	public String getTitoloPrimaLettura() {
		return TitoloPrimaLettura;
	}

	public String getDettPrimaLettura() {
		return DettPrimaLettura;
	}

	public String getTitoloSalmo() {
		return TitoloSalmo;
	}

	public String getDettSalmo() {
		return DettSalmo;
	}

	public String getTitoloSecondaLettura() {
		return TitoloSecondaLettura;
	}

	public String getDettSecondaLettura() {
		return DettSecondaLettura;
	}

	public String getTitoloVangelo() {
		return TitoloVangelo;
	}

	public String getDettVangelo() {
		return DettVangelo;
	}

	public String getSanto() {
		return Santo;
	}

	public String getTitoloMeditazione() {
		return TitoloMeditazione;
	}

	public String getDettMeditazione() {
		return DettMeditazione;
	}
}
