/*
 * Keeps the app's login data in shared preferences through inherited read and write helpers:
 * device ID, login state, username, user ID and a hashed password. One process-wide instance comes
 * from getInstance. getLoginState and updateLoginState copy four of those values between the
 * preferences and a Login object. The isLoginState checks compare the stored state with the
 * constants below, and validatePassword checks a typed password against the stored hash.
 */
package de.solroza.advantextab_920.login;

import android.content.Context;
import android.provider.Settings;

import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.app.SolrozaSharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginManager extends SolrozaSharedPreferences {

	private static final String TAG = LoginManager.class.getName();

	private static LoginManager cInstance;

	/**
	 * Stored login state codes; each check below matches exactly one code, and none matches
	 * UNKNOWN.
	 */
	public static final int LOGIN_STATE_UNKNOWN = -1;
	public static final int LOGIN_STATE_REGISTRATION = 0;
	public static final int LOGIN_STATE_ACTIVATION = 1;
	public static final int LOGIN_STATE_AUTHENTICATION = 2;
	public static final int LOGIN_STATE_VALID = 3;

	private LoginManager() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static LoginManager getInstance() {
		if (cInstance == null) {
			cInstance = new LoginManager();
		}

		return cInstance;
	}

	/**
	 * The Android ID is read from the system only when none is stored yet and is then saved, so
	 * later calls return the saved value.
	 */
	public String getDeviceId(Context c) {
		String deviceId = readDeviceId(c);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(
					c.getContentResolver(), Settings.Secure.ANDROID_ID);
			writeDeviceId(c, deviceId);
		}
		return deviceId;
	}

	public boolean isLoginStateRegistration(Context c) {
		int loginState = readLoginState(c);
		return loginState == LOGIN_STATE_REGISTRATION;
	}

	public boolean isLoginStateActivation(Context c) {
		int loginState = readLoginState(c);
		return loginState == LOGIN_STATE_ACTIVATION;
	}

	public boolean isLoginStateAuthentication(Context c) {
		int loginState = readLoginState(c);
		return loginState == LOGIN_STATE_AUTHENTICATION;
	}

	public boolean isLoginStateLoginAfterAuthentication(Context c) {
		int loginState = readLoginState(c);
		return loginState == LOGIN_STATE_VALID;
	}

	public Login getLoginState(Context c) {
		Login login = new Login();
		login.setPassword(readHashedPassword(c));
		login.setUsername(readUsername(c));
		login.setStatus(readLoginState(c));
		login.setUserId(readUserId(c));
		return login;
	}

	public void updateLoginState(Context c, Login login) {
		writeHashedPassword(c, login.getPassword());
		writeLoginState(c, login.getStatus());
		writeUsername(c, login.getUsername());
		writeUserId(c, login.getUserId());
	}

	/**
	 * Hashes the password bytes, in the platform default charset, with MD5. Each byte becomes two
	 * hex digits, the result is upper-cased, and it is compared with the stored text.
	 */
	public boolean validatePassword(Context c, String password) {
		String storedPassword = readHashedPassword(c);

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
			byte[] digest = md.digest();
			// stored hash is upper case hex with two digits per byte
			StringBuilder passwordHex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte into 0 to 255: byte -13 becomes 243 and prints as
				// f3, while byte 10 prints as a and is padded to 0a.
				String tmp = Integer.toHexString(b & 0xFF);
				while (tmp.length() < 2) {
					tmp = "0" + tmp;
				}
				passwordHex.append(tmp);
			}
			return storedPassword.equals(passwordHex.toString().toUpperCase());

		} catch (NoSuchAlgorithmException e) {
			// Without MD5 support the password counts as wrong.
			return false;
		}
	}

}
