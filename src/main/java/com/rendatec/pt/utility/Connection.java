/*
 * Collects the server endpoint paths and builds the request parameters for each call. Two
 * builders, for login and registration, return form-style NameValuePair lists; the others fill a
 * JSONObject and return its string form. Most JSON builders read the current user's id and prayKey
 * from MySingleton, so a user must be stored there before they are called; getNewCommParameter
 * does not touch it. Every JSON builder catches JSONException and NullPointerException, prints the
 * trace and still returns whatever was put before the failure.
 */
package com.rendatec.pt.utility;

import com.rendatec.pt.MainActivity;
import com.rendatec.pt.MySingleton;
import com.rendatec.pt.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {

	/**
	 * In this class protocol only prefixes the default checkVersion address; static fields
	 * initialise in textual order, so protocol is already set when checkVersion is built, and
	 * reassigning protocol later does not change checkVersion.
	 */
	public static String protocol = "http://";
	public static String testing = "";
	
	// A setting (system property pray.checkVersion) can point the version check at another server.
	public static String checkVersion = System.getProperty("pray.checkVersion", protocol+"appserver.example/checkVersion.php?version=");
	
	/**
	 * This and the following constants are relative paths beginning with a slash and carry no host
	 * or protocol; no host is set in this class.
	 */
	public static String blackWordsVersion = "/blackWords.php";

	public static String loginUrl = "/login_iPray.php";
	public static String logoutUrl = "/logout_iPray.php";
	public static String newUserUrl = "/registerAccount.php";
	public static String newComUrl = "/insertComunita.php";
	public static String allPrayUrl = "/allPray.php";	
	public static String allPrayForSaintUrl = "/allPrayForSaint.php";
	public static String personeUniteUrl = "/allUserForPrayer.php";
	public static String checkUnitoUrl = "/chekUserToPray.php";
	/**
	 * uniscitiUrl and newPregUrl name the same script; of the builders here, only
	 * getNuovaPregParameter adds a type field, fixed to INSERT, to its body.
	 */
	public static String uniscitiUrl = "/ipray.php";
	public static String newPregUrl = "/ipray.php";	
	public static String allSaintUrl = "/allSaints.php";
	public static String allComunitaUrl = "/allComunita.php";
	/**
	 * These two end with a slash rather than a script name.
	 */
	public static String saintImmUrl = "/imageSaint/";
	public static String saintImmIconUrl = "/imageSaintIcon/";
	public static String segnalaUrl = "/segnalaPrayer.php";
	public static String getVangeli = "/getVangeli.php";
	public static String getLetture = "/getLettureDelGiorno.php";	
	public static String getSanto = "/getSantoDelGiorno.php";	
	public static String getAvvisiUtente = "/getAvvisiUtente.php";
	public static String setAvvisoUtenteLetto = "/setAvvisoUtenteLetto.php";
	/**
	 * These three paths sit under the /Canti/ subfolder rather than at the root.
	 */
	public static String getTipologieCanti = "/Canti/getTipologieCanti.php";
	public static String getListCanti = "/Canti/getListCanti.php";
	public static String getDettCanto = "/Canti/getDetailCanto.php";

	/**
	 * Returns form pairs, not JSON; arguments go in as nick then secret, and the keys are sent
	 * exactly as nick and secret.
	 */
	public static List<NameValuePair> getLoginParameter(String nick, String secret) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("nick", nick));
		nameValuePairs.add(new BasicNameValuePair("secret", secret));	    	    

		return nameValuePairs;
	}

	/**
	 * Keys do not all match the parameter names: nick goes out as nickName and idcom as idCom; the
	 * six pairs keep the insertion order shown.
	 */
	public static List<NameValuePair> getNewUserParameter(String name, 
			String nick, 
			String surname, 
			String pass, 
			String email, 
			String idcom) {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("nickName", nick));
		nameValuePairs.add(new BasicNameValuePair("surname", surname));	    	    
		nameValuePairs.add(new BasicNameValuePair("pass", pass));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("idCom", idcom));

		return nameValuePairs;
	}

	/**
	 * Does not read MySingleton, so it can be called before any user is stored there; prayKey is
	 * sent as the fixed string "0" and no IdUser key is included.
	 */
	public static String getNewCommParameter(String nome, 
			String ind, 
			String citta) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("nome", nome);
			jsonObj.put("indirizzo", ind);
			jsonObj.put("citta", citta);
			jsonObj.put("prayKey", "0");	    

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Sends only the identity pair; if getUser() yields null, the first put throws
	 * NullPointerException, which is caught, and the method returns "{}".
	 */
	public static String getAllPrayParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Identity pair plus giorno; because giorno is put last, a null user makes the method return
	 * "{}" without giorno rather than an object holding giorno alone.
	 */
	public static String getSantoParameter(String giorno) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	
			jsonObj.put("giorno", giorno);	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Produces exactly the same JSON as getSantoParameter for the same giorno.
	 */
	public static String getLettureParameter(String giorno) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	
			jsonObj.put("giorno", giorno);	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Identity pair only, the same body as getAllPrayParameter, getAllSaintParameter,
	 * getLogoutParameter, getAvvisiUtenteParameter and setAvvisoUtenteLettoParameter.
	 */
	public static String getTipologieCantiParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Adds idTipologia after the identity pair, under a key matching the parameter name.
	 */
	public static String getListCantiParameter(String idTipologia) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	
			jsonObj.put("idTipologia", idTipologia); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Adds idCanto after the identity pair; the key matches the parameter name, which is not true
	 * of every builder here.
	 */
	public static String getDettCantoParameter(String idCanto) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	
			jsonObj.put("idCanto", idCanto); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}
	
	public static String getLogoutParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 		    

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * The argument idSanto is sent under the key idSaint, whereas getNuovaPregParameter uses the
	 * key idSanto; each key must stay as written, since the two differ.
	 */
	public static String getAllPrayForSaintParameter(String idSanto) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 		    
			jsonObj.put("idSaint", idSanto); 		    


		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	public static String getAllSaintParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	    

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Sends idPrayer under the key idPrayer, while getUnirsiParameter and getSegnalaParameter send
	 * their idPrayer argument under idPreghiera.
	 */
	public static String getUserLinkedParameter(String idPrayer) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	
			jsonObj.put("idPrayer", idPrayer);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	public static String getAvvisiUtenteParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Despite the set prefix it builds only the identity pair, the same body as
	 * getAvvisiUtenteParameter.
	 */
	public static String setAvvisoUtenteLettoParameter() {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("prayKey",  MySingleton.getInstance().getUser().getPrayKey()); 	

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Here idPreghiera sits between IdUser and prayKey; if getUser() yields null the first put
	 * throws, so the result is "{}" and idPreghiera is lost too.
	 */
	public static String getUnirsiParameter(String idPrayer) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("idPreghiera", idPrayer);
			jsonObj.put("prayKey", MySingleton.getInstance().getUser().getPrayKey());

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Builds the largest body: type fixed to INSERT, titolo, mess and santo under title,
	 * description and idSanto, the identity pair, OS_Sender fixed to Android, and the installed
	 * version from the app_version string resource.
	 */
	public static String getNuovaPregParameter(String titolo, 
			String mess, 
			String santo) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("type", "INSERT");
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("title", titolo);
			jsonObj.put("description", mess);
			jsonObj.put("idSanto", santo);
			jsonObj.put("prayKey", MySingleton.getInstance().getUser().getPrayKey());
			jsonObj.put("OS_Sender", "Android");
			// If MainActivity.getInstance() yields null, the NullPointerException is caught after
			// all earlier keys are in place, so only VersAppInstalled is missing from the result.
			jsonObj.put("VersAppInstalled", MainActivity.getInstance().getResources().getString(R.string.app_version));			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * Puts idPreghiera before IdUser, so if getUser() yields null the result still carries
	 * idPreghiera but lacks IdUser, messaggio and prayKey.
	 */
	public static String getSegnalaParameter(String idPrayer, String messaggio) {

		JSONObject jsonObj = new JSONObject();		
		try {
			jsonObj.put("idPreghiera", idPrayer);
			jsonObj.put("IdUser", MySingleton.getInstance().getUser().getIdUser());												
			jsonObj.put("messaggio",  messaggio);
			jsonObj.put("prayKey", MySingleton.getInstance().getUser().getPrayKey());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

}
