/*
 * Drives the app through the inherited app driver against the inherited test server and checks the
 * login steps, the settings screen, the language switch, logout and remote support from the
 * drawer. Each test performs UI actions in order and then reads back views, the app's private
 * shared preferences, or intents recorded by Robolectric shadows. The process-wide language held
 * by LanguageManager is cleared by reflection before and after every test, so a language chosen in
 * one test is not carried into another. Private helpers find a view of a given type in a layout
 * tree, read the bold breadcrumb step, compare locales by language and country only, and open the
 * app's preferences file.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.solroza.advantextab_920.app.ArticleActivity;
import de.solroza.advantextab_920.app.LoginActivity;
import de.solroza.advantextab_920.app.LoginDeviceAccessActivationFragment;
import de.solroza.advantextab_920.app.LoginDeviceAccessAuthenticationFragment;
import de.solroza.advantextab_920.app.SettingsActivity;
import de.solroza.advantextab_920.app.SolrozaSharedPreferences;
import de.solroza.advantextab_920.app.i8n.LanguageManager;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;

/**
 * Login and setup jobs from the app's start: what LoginTest does not look at on the login steps, the
 * settings, the language, and logout and remote support from the drawer.
 */
public class LoginSetupTest extends AppTest {
    /**
     * Package of the remote support app; both the store link and the launcher component in the
     * remote support test are built from it, so they must agree.
     */
    static final String QS_PACKAGE = "com.teamviewer.quicksupport.market";

    @Before
    public void setUp() throws Exception {
        // Starting with no held language makes the first launch behave like a new process.
        forgetAppLanguage();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so a language set during a test does not stay in the static field
        // afterwards.
        forgetAppLanguage();
    }

    @Test
    public void loginStepsShowServerMessagesBreadcrumbAndLogo() throws Exception {
        app.launch();
        app.type("layoutLoginInputServer", "127.0.0.1");
        app.type("layoutLoginInputPort", String.valueOf(server.getPort()));
        // First press on an unregistered device: the server registers it, and app.ok() yields the
        // dialog text that is compared.
        app.click("buttonLogin");
        assertEquals("Device " + AppDriver.DEVICE_ID + " is registered and waits for activation by the administrator.",
                app.ok());
        assertTrue(shows(LoginDeviceAccessActivationFragment.class));
        // The breadcrumb index is zero-based, so 1 is the activation step; markedStep gives -1 if
        // no step is bold.
        assertEquals(1, markedStep());

        // After activation on the server, the second press moves on; the password fragment is
        // waited for instead of asserted at once.
        server.activate(AppDriver.DEVICE_ID, "aberger");
        app.click("buttonLogin");
        assertEquals("Device activated for user aberger.", app.ok());
        app.waitUntil(() -> shows(LoginDeviceAccessAuthenticationFragment.class));
        assertEquals(2, markedStep());

        // The logos of /cfg are stored, and the header logo is shown on the password step.
        assertNotNull(prefs().getString(SolrozaSharedPreferences.SHARED_PREFS_FIELD_LOGO_BACKGROUND, null));
        // The header image's drawable must be a BitmapDrawable for this cast; its bitmap must be
        // 320 by 64 pixels.
        Bitmap logo = ((BitmapDrawable) ((ImageView) app.find("imageViewHeadlineLogo")).getDrawable()).getBitmap();
        assertEquals(320, logo.getWidth());
        assertEquals(64, logo.getHeight());
    }

    @Test
    public void settingsShowAcceptAndCancel() throws Exception {
        app.launch();
        // Settings can be opened before login: the menu action only has to start SettingsActivity,
        // which assertStarted reads from the recorded intents.
        app.menu("actionButtonSettings");
        assertStarted(SettingsActivity.class);

        app.logIn(server);
        // After login the action works from tab 1 and from tab 0; the second time the started
        // activity is followed so its views can be read.
        app.tab(1);
        app.menu("actionButtonSettings");
        assertStarted(SettingsActivity.class);
        app.tab(0);
        app.menu("actionButtonSettings");
        app.follow();
        String port = String.valueOf(server.getPort());
        // containsAll ignores order and any further texts on the screen.
        assertTrue(app.texts().containsAll(List.of("1.0", AppDriver.DEVICE_ID, "127.0.0.1", port)));
        assertFalse(https().isToggleButtonChecked());

        // Cancel restores the values and writes nothing.
        app.menu("actionButtonUpdate");
        app.type("layoutEditSettingsApiServer", "example.org");
        tap(https());
        app.menu("actionButtonCancel");
        assertEquals("127.0.0.1", ((SolrozaEditTextLayout) app.find("layoutEditSettingsApiServer")).getText());
        assertFalse(https().isToggleButtonChecked());
        assertEquals("http://", prefs().getString("api.protocol", null));

        app.menu("actionButtonUpdate");
        // The host is typed with surrounding spaces; the accepted value is stored trimmed as
        // example.org.
        app.type("layoutEditSettingsApiServer", " example.org ");
        app.type("layoutEditSettingsApiPort", "8443");
        tap(https());
        app.menu("actionButtonAccept");
        assertEquals("example.org", prefs().getString("api.server", null));
        assertEquals("8443", prefs().getString("api.port", null));
        assertEquals("https://", prefs().getString("api.protocol", null));
        assertTrue(app.texts().contains("Bearbeiten"));

        // Selecting the home item finishes the settings activity.
        shadowOf(app.activity).clickMenuItem(android.R.id.home);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void languageFollowsTheSettingsAndTheStart() throws Exception {
        // The device locale (en_US) picks English from the synced LANGUAGE table: names are Bez1.
        app.logInAndSync(server);
        // Drawer item 2 opens the article list; follow returns the activity that was started.
        app.drawer(2);
        assertTrue(app.follow() instanceof ArticleActivity);
        assertTrue(app.texts().contains("Work jacket navy"));
        app.drawer(0);
        app.follow();

        app.menu("actionButtonSettings");
        app.follow();
        assertTrue(app.texts().contains("English"));
        app.menu("actionButtonUpdate");
        ((Spinner) child(app.find("layoutSpinnerSettingsLanguage"), Spinner.class)).setSelection(0);
        app.menu("actionButtonAccept");
        // Idling the main looper for 1.5 seconds lets posted work after accept run before the
        // stored ISO code and the application's configuration locale are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("de_DE", prefs().getString("languageiso", null));
        assertEquals(Locale.GERMANY, stripped(application.getResources().getConfiguration().locale));
        // A freshly started article list now shows the German article names.
        app.start(new Intent(application, ArticleActivity.class));
        assertTrue(app.texts().contains("Bundjacke Marine"));

        // A new start of the app begins with the device's configuration and reads the stored language.
        forgetAppLanguage();
        // The configuration is set back to the JVM default locale before onCreate runs again, so
        // the German locale seen afterwards cannot be left over from the configuration.
        Configuration config = new Configuration(application.getResources().getConfiguration());
        config.locale = Locale.getDefault();
        application.getResources().updateConfiguration(config, application.getResources().getDisplayMetrics());
        application.onCreate();
        assertEquals(Locale.GERMANY, stripped(application.getResources().getConfiguration().locale));
        app.start(new Intent(application, ArticleActivity.class));
        assertTrue(app.texts().contains("Bundjacke Marine"));
    }

    @Test
    public void logoutReturnsToThePasswordStep() throws Exception {
        app.logIn(server);
        // Drawer item 5 logs out: the current activity finishes and LoginActivity follows.
        app.drawer(5);
        assertTrue(app.activity.isFinishing());
        assertTrue(app.follow() instanceof LoginActivity);
        // The login screen opens on the password step with the user name shown and the breadcrumb
        // hidden.
        assertTrue(shows(LoginDeviceAccessAuthenticationFragment.class));
        assertTrue(app.texts().contains("aberger"));
        assertEquals(View.GONE, app.find("layoutLoginBreadcrump").getVisibility());
    }

    @Test
    public void remoteSupportOpensOrInstallsQuickSupport() throws Exception {
        app.logIn(server);
        // With the support app not installed, drawer item 6 starts a VIEW intent for its store
        // page and the current activity stays open.
        app.drawer(6);
        Intent install = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("market://details?id=" + QS_PACKAGE, install.getDataString());
        assertFalse(app.activity.isFinishing());

        // An activity with a MAIN and LAUNCHER filter in the shadow package manager makes the
        // support app count as installed, so the next press launches it.
        ComponentName quickSupport = new ComponentName(QS_PACKAGE, QS_PACKAGE + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(quickSupport);
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(quickSupport, launcher);
        app.drawer(6);
        assertEquals(quickSupport, shadowOf(app.activity).getNextStartedActivity().getComponent());
        // The second press starts exactly one activity; nothing else is left in the recorded
        // intents.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    /**
     * Clicks the first compound button inside the layout and idles so its listeners run before the
     * next check.
     */
    private void tap(ViewGroup layout) {
        child(layout, CompoundButton.class).performClick();
        app.idle();
    }

    /**
     * Depth-first search for the first view of the given type, the view itself included; returns
     * null if none is found. The loop condition stops at once for views that are not ViewGroups.
     */
    private static View child(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = child(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private SolrozaSwitchLayout https() {
        return (SolrozaSwitchLayout) app.find("layoutSwitchSettingsHttps");
    }

    private void assertStarted(Class<? extends Activity> activity) {
        // Takes the next recorded started intent, so each call consumes one; if nothing was
        // started the null intent leads to a NullPointerException.
        assertEquals(activity.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Compares the exact class of the fragment in the login container, so subclasses do not match;
     * an empty container throws.
     */
    private boolean shows(Class<?> fragment) {
        return ((FragmentActivity) app.activity).getSupportFragmentManager()
                .findFragmentById(R.id.layoutLoginFragmentContainer).getClass() == fragment;
    }

    /** The index of the breadcrumb step shown bold. */
    private int markedStep() {
        ViewGroup breadcrumb = (ViewGroup) app.find("layoutLoginBreadcrump");
        // Stays -1 when no child is bold; with several bold children the last one wins.
        int marked = -1;
        for (int i = 0; i < breadcrumb.getChildCount(); i++) {
            Typeface typeface = ((TextView) breadcrumb.getChildAt(i)).getTypeface();
            if (typeface != null && typeface.getStyle() == Typeface.BOLD) {
                marked = i;
            }
        }
        return marked;
    }

    /**
     * Rebuilds the locale from language and country only, so a locale with a variant, such as
     * de_DE plus a variant, still equals Locale.GERMANY.
     */
    private static Locale stripped(Locale locale) {
        return new Locale(locale.getLanguage(), locale.getCountry());
    }

    /**
     * Opens the same private preferences file the app writes, through the test application.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                SolrozaSharedPreferences.PREFERENCES_NAME_SOLROZA_TAB, Activity.MODE_PRIVATE);
    }

    /** The language manager keeps its language for the process; a new start begins without it. */
    private static void forgetAppLanguage() throws Exception {
        // A renamed field makes this fail with NoSuchFieldException; setting it to null needs the
        // field to be static, as the null target implies.
        Field instance = LanguageManager.class.getDeclaredField("cInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
