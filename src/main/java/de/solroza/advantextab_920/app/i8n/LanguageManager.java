/*
 * Keeps one process-wide app language and applies it to the Android resource configuration. The
 * cached appLanguage starts null, and the first getter or sync call runs init. init looks up the
 * ISO code saved in shared preferences in the language table or, when none is saved, maps the
 * device default locale to a stored language. setAppLanguageISO saves a new code, updates the
 * cache and, after a delay, pushes the matching Locale into the activity's resources and recreates
 * it.
 */
package de.solroza.advantextab_920.app.i8n;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import de.solroza.advantextab_920.app.SolrozaSharedPreferences;
import de.solroza.advantextab_920.data.dao.LanguageDAO;
import de.solroza.advantextab_920.data.model.Language;

import java.util.List;
import java.util.Locale;

public class LanguageManager extends SolrozaSharedPreferences{
	
	/**
	 * Lazily created by the synchronized getInstance, so all callers share one cached appLanguage.
	 */
	private static LanguageManager cInstance = null;
	
	//LOG TAG
	private static final String TAG = LanguageManager.class.getSimpleName();
	
	//APP Language
	private Language appLanguage;	
	
	private LanguageManager(){
		
	}
	
	public synchronized static LanguageManager getInstance() {

		if (cInstance == null) {
			cInstance = new LanguageManager();
		}
		return cInstance;
	}
	
	
	private void init(Context context){
		// A saved ISO code takes priority, and only when none is saved is the device default
		// locale mapped.
		if(readLanguageIso(context)!=null){
			LanguageDAO languageDAO = null;
			try {
				languageDAO = new LanguageDAO(context);
				languageDAO.openToRead();
				this.appLanguage = languageDAO.getLanguageByIso(readLanguageIso(context));
			} catch (Exception e) {
				Log.e(TAG, "Exception when getting app language!", e);
			} finally {
				if (languageDAO != null) {
					languageDAO.close();
				}
			}
		}else{
			this.appLanguage = getLanguageForLocale(Locale.getDefault(), context);
		}
	}
		
	public void syncLocaleAndLanguage(Application application){

		try {
			//appLanguage nicht bekannt, ermitteln
			if(appLanguage==null){
				init(application);
			}
			Locale locale = getLocale(appLanguage);
			//Wenn die app Locale ungleich der System Locale ist, dann die Konfiguration der Ressourcen aktualisieren
			if(locale!=null && !locale.equals(Locale.getDefault())){
				Configuration config = new Configuration();
				config.locale = locale;
				//Konfiguration der Ressourcen aktualisieren
				application.getBaseContext().getResources().updateConfiguration(config, application.getBaseContext().getResources().getDisplayMetrics());
			}
		} catch (Exception e) {
		}
	}
	
	
	public void setAppLanguageISO(final Language language, final Activity activity){
		// Re-selecting the cached language does nothing: no save, no delay, no recreate.
		if(appLanguage==null || !appLanguage.equals(language)){
		
			writeLanguageIso(activity, language.getIso());
			appLanguage = language;
			
			try {
				final Locale selectedLocale = getLocale(language);
				if(selectedLocale!=null){
					// new Handler() posts to the calling thread's Looper, so this must run on a
					// thread that has one, such as the UI thread; the configuration change and
					// recreate happen 1500 ms later.
					new Handler().postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	Configuration config = new Configuration();
							config.locale = selectedLocale;
							//Konfiguration der Ressourcen aktualisieren
							activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
							activity.recreate();
					    }
					}, 1500);  
				}
				
			} catch (Exception e) {
				Log.e(TAG, "Exception when changing language to <"+language+">!", e);
			}
		}
	}
	
	/**
	 * Liefert den Bezeichnungsstring mit der Nummer für die im Model hinterlegte Sprache
	 */
	public String getModelBezNumber(Context context){
		if(appLanguage==null){
			init(context);
		}
		if(appLanguage!=null){
			return appLanguage.getBezNumber();
		}else{
			return "";
		}
	}

	/**
	 * Liefert eine Liste mit den verfügbaren App Languages
	 */
	public List<Language> getAvailableAppLanguages(Context context){
		
		LanguageDAO languageDAO = null;
		List<Language> languages = null;
		try {
			languageDAO = new LanguageDAO(context);
			languageDAO.openToRead();
			languages = languageDAO.getLanguages();
		} catch (Exception e) {
		} finally {
			if (languageDAO != null) {
				languageDAO.close();
			}
		}
		return languages;
	}
	
	public Language getAppLanguage(Context context){
		if(appLanguage==null){
			init(context);
		}
		return appLanguage;
	}
	
	/**
	 * Liefert eine gültige Locale basierend auf dem übergebenen Language Model
	 */
	private Locale getLocale(Language language){
		if(language!=null){
			Locale localeL = null;
			Locale[] locales = Locale.getAvailableLocales();
			// An exact language_country match returns at once; otherwise the last locale whose
			// bare language equals the ISO code is kept. Example: ISO de_AT returns the locale
			// de/AT, while ISO de never equals a built string such as de_ and falls back to a
			// locale whose language is de.
			for(Locale locale:locales){
				String tmpLocaleIso = locale.getLanguage() + "_" + locale.getCountry();
				if(tmpLocaleIso.equals(language.getIso())){
					return locale;
				}else if(locale.getLanguage().equals(language.getIso())){
					localeL = locale;
				}
			}
			return localeL;
		}else{
			return Locale.getDefault();
			
		}
	}
	

	
	/**
	 * Ermittelt anhand der übergebenen Locale die passende Language
	 */
	public Language getLanguageForLocale(Locale locale, Context context){
		String localeIso = locale.getLanguage() + "_" + locale.getCountry();
		List<Language> languages = getAvailableAppLanguages(context);
		if(localeIso.equals("en_US")){
			localeIso = "en_GB";
		}
		
		//Gut Treffer versuchen
		for(Language language: languages){
			// Only the first two letters are compared, so stored ISO codes need at least two
			// characters; example: locale fr_CA picks the first stored language whose ISO starts
			// with fr, whatever its country.
			if(localeIso.substring(0, 2).equals(language.getIso().substring(0, 2))){
				return language;
			}
		}
		
		//Fallback auf Englisch
		for(Language language: languages){
			if("en".equals(language.getIso().substring(0, 2))){
				return language;
			}
		}
		// Null when the table has neither the locale's language nor English.
		return null;
		
	}
	
	
}
