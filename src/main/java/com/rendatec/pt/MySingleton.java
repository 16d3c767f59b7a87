/*
 * Holds the app-wide state shared between screens: lists loaded from the server (prayers, saints,
 * communities, linked users, song types and titles, blacklisted words), the current selection in
 * each, the logged user, session flags, fonts and the server base URL. initInstance must run once
 * before getInstance, which returns null until then. Screens store data through the setters and
 * read it back, or ask for new filtered copies that match case-insensitively. resetAll drops the
 * user, most lists and the matching selections.
 */
package com.rendatec.pt;

import android.graphics.Typeface;

import com.rendatec.pt.model.Comunita;
import com.rendatec.pt.model.Pray;
import com.rendatec.pt.model.Saint;
import com.rendatec.pt.model.TipoCanto;
import com.rendatec.pt.model.TitoloCanto;
import com.rendatec.pt.model.User;
import com.rendatec.pt.model.UserLinked;
import com.rendatec.pt.utility.Connection;

import java.util.ArrayList;
import java.util.List;

public class MySingleton {

	private static MySingleton instance;
	
	/**
	 * The lists start empty rather than null, so the filters and loops work before any data
	 * arrives. Setters replace each list with the caller's own list, not a copy.
	 */
	public List<String> 	mAllBlackWord = new ArrayList<String>();
	public List<Pray> 	 	mAllPray = new ArrayList<Pray>();
	public List<Saint> 	 	mAllSaint = new ArrayList<Saint>();
	public List<TipoCanto> 	mAllTipoCanti = new ArrayList<TipoCanto>();
	public List<Comunita> 	mAllComunita = new ArrayList<Comunita>();
	public List<UserLinked> mUserLinked = new ArrayList<UserLinked>();
	public List<TitoloCanto> mAllTitoliCanti = new ArrayList<TitoloCanto>();

	public Comunita mComunitaSel;
	public Pray 	mPraySel;
	public Saint 	mSaintSel;
	
	public TipoCanto mTipoCantoSel;
	public TitoloCanto mTitoloCantoSel;
	
	public User 	mUser;
	public boolean 	fromBozza = false;
	
	public Typeface font1;
	public Typeface font2;
	
	public String base_url = null;
	public boolean isGuest = false;
	public String socialShareEnable = null;
	public String urlStore = null;
	
	/**
	 * Read by MainActivity.onBackPressed: when true, back on the menu screen pops instead of
	 * offering logout.
	 */
	private boolean fromLogout = false;
	
	/**
	 * Lists are replaced by fresh empty ones rather than cleared, so a list a caller got earlier
	 * keeps its contents. The blacklisted words, song lists and song selections, fromBozza,
	 * isGuest, the URLs, fromLogout and the fonts stay as they are.
	 */
	public void resetAll() {

		mUser = null;
		mAllPray = new ArrayList<Pray>();
		mAllSaint = new ArrayList<Saint>();
		mAllComunita = new ArrayList<Comunita>();
		mUserLinked = new ArrayList<UserLinked>();
		mComunitaSel = null;
		mPraySel = null;
		mSaintSel = null;
		socialShareEnable = null;
	}

	private MySingleton()
	{

	}

	/**
	 * Not synchronized, and getInstance never creates the object, so this must run before any
	 * getInstance call.
	 */
	public static void initInstance()
	{
		if (instance == null)
		{
			instance = new MySingleton();
		}
	}

	public static MySingleton getInstance() {
		return instance;
	}

	public void setBaseUrl(String base_url) {
		this.base_url = base_url;
	}
	
	public String getBaseUrl() {
		return base_url;
	}
	
	public void setSocialShareEnable(String socialShareEnable) {
		this.socialShareEnable = socialShareEnable;
	}
	
	public String getSocialShareEnable() {
		return socialShareEnable;
	}
	
	public void setUrlStore(String url) {
		this.urlStore = url;
	}
	
	public String getUrlStore() {
		return urlStore;
	}
	
	/**
	 * Plain concatenation with no separators added. A null base_url becomes the text "null" in the
	 * URL, so setBaseUrl must run first.
	 */
	public String getUrl(String link) {
		return Connection.protocol + getBaseUrl() + Connection.testing + link;
	}
	
	public void setIsGuest(boolean bool) {
		this.isGuest = bool;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean getIsGuest() {
		return this.isGuest;
	}

	public void setFromBozza(boolean bool) {
		this.fromBozza = bool;
	}
	
	public Boolean getFromBozza() {
		return this.fromBozza;
	}

	public void setUser(User utente) {
		mUser = utente;
	}

	public User getUser() {
		return mUser;
	}

	public void setUserLinked(List<UserLinked> lista) {
		mUserLinked = lista;
	}

	public List<UserLinked> getUserLinked() {
		return mUserLinked;
	}

	public void setmAllBlackWord(List<String> lista) {
		mAllBlackWord = lista;
	}

	public List<String> getmAllBlackWord() {
		return mAllBlackWord;
	}

	public void setAllPray(List<Pray> lista) {
		mAllPray = lista;
	}

	public List<Pray> getAllPray() {
		return mAllPray;
	}

	public void setAllComunita(List<Comunita> lista) {
		mAllComunita = lista;
	}

	public List<Comunita> getAllComunita() {
		return mAllComunita;
	}

	/**
	 * Returns a new list on each call. The emptiness test trims, but the match does not: "  "
	 * returns every community, while " ma" matches only names containing " ma" with its space.
	 * Matching is a lowercase substring test, so "MA" matches "Maria".
	 */
	public List<Comunita> getAllComunitaFiltered(String stringa) {
		List<Comunita> mAllComunitaFiltered = new ArrayList<Comunita>();
	
		if(stringa.trim().length() > 0){
			mAllComunitaFiltered.clear();
			for(Comunita com : mAllComunita){
				if(com.getNome().toLowerCase().contains(stringa.toLowerCase()))
					mAllComunitaFiltered.add(com);
			}			    		 			
		}else{
			mAllComunitaFiltered.clear();
			mAllComunitaFiltered.addAll(mAllComunita);
		}
		return mAllComunitaFiltered;
	}

	public void setComunitaSel(Comunita com) {
		mComunitaSel = com;
	}

	public Comunita getComunitaSel() {
		return mComunitaSel;
	}

	public void setAllSaint(List<Saint> lista) {
		mAllSaint = lista;
	}

	/**
	 * Same rules as getAllComunitaFiltered, applied to saint names.
	 */
	public List<Saint> getAllSaintFiltered(String stringa) {
		List<Saint> mAllSaintFiltered = new ArrayList<Saint>();
		
		if(stringa.trim().length() > 0){
			mAllSaintFiltered.clear();
			for(Saint santo : mAllSaint){
				if(santo.getNome().toLowerCase().contains(stringa.toLowerCase()))
					mAllSaintFiltered.add(santo);
			}			    		 			
		}else{
			mAllSaintFiltered.clear();
			mAllSaintFiltered.addAll(mAllSaint);
		}
		return mAllSaintFiltered;
	}

	/**
	 * Same rules, applied to song titles in mAllTitoliCanti.
	 */
	public List<TitoloCanto> getAllSongFiltered(String stringa) {
		List<TitoloCanto> mAllSongFiltered = new ArrayList<TitoloCanto>();
		
		if(stringa.trim().length() > 0){
			mAllSongFiltered.clear();
			for(TitoloCanto canto : mAllTitoliCanti){
				if(canto.getTitolo().toLowerCase().contains(stringa.toLowerCase()))
					mAllSongFiltered.add(canto);
			}			    		 			
		}else{
			mAllSongFiltered.clear();
			mAllSongFiltered.addAll(mAllTitoliCanti);
		}
		return mAllSongFiltered;
	}
	
	public List<Saint> getAllSaint() {
		return mAllSaint;
	}
	
	/**
	 * Puts one placeholder Saint built from "0" and dashes ahead of the real saints. With 5 saints
	 * the result has 6 entries, and index i+1 holds saint i.
	 */
	public List<Saint> getAllSaintMod() {
		List<Saint> mAllSaintMod = new ArrayList<Saint>();
		
		mAllSaintMod.clear();
		
		mAllSaintMod.add(new Saint("0", "-", "-","-", "-", "-","-"));
		
		for(Saint item : mAllSaint){
			mAllSaintMod.add(item);
		}
	   
		return mAllSaintMod;
	}

	public void setAllTipoCanti(List<TipoCanto> lista) {
		mAllTipoCanti = lista;
	}

	public List<TipoCanto> getAllTipoCanti() {
		return mAllTipoCanti;
	}

	public void setAllTitoliCanti(List<TitoloCanto> lista) {
		mAllTitoliCanti = lista;
	}

	public List<TitoloCanto> getAllTitoliCanti() {
		return mAllTitoliCanti;
	}
	
	public void setPraySel(Pray pray) {
		mPraySel = pray;
	}

	public Pray getPraySel() {
		return mPraySel;
	}

	public void setSaintSel(Saint santo) {
		mSaintSel = santo;
	}

	public Saint getSaintSel() {
		return mSaintSel;
	}
	
	public void setTipoCantoSel(TipoCanto tipo) {
		mTipoCantoSel = tipo;
	}

	public TipoCanto getTipoCantoSel() {
		return mTipoCantoSel;
	}
	
	public void setTitoloCantoSel(TitoloCanto tipo) {
		mTitoloCantoSel = tipo;
	}

	public TitoloCanto getTitoloCantoSel() {
		return mTitoloCantoSel;
	}
	
	public boolean getFromLogout() {
		return fromLogout;
	}
	
	public void setFromLogout(boolean value) {
		fromLogout = value;
	}
	
	/**
	 * Needs MainActivity.getInstance to be non-null, so it can only run after
	 * MainActivity.onCreate; it reloads both fonts on every call.
	 */
	public void setFont() {
		font1  = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/FrancoisOne.ttf");
		font2  = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/EBGaramond-Regular.ttf");
	}
}
