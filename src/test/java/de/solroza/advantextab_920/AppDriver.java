package de.solroza.advantextab_920;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.solroza.advantextab_920.ui.ProgressBarLoadingDialogDim;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;
import de.solroza.advantextab_920.ui.model.SpinnerItem;
import de.solroza.stub.ApiStubServer;

/**
 * Drives the app as a user does: launches it through its launcher intent, types, clicks, confirms
 * dialogs and follows started activities. Used by the tests and by {@link Start}.
 */
public class AppDriver {
    public static final String DEVICE_ID = "5f3a9c2e7b104d68";

    public Activity activity;

    /** Gives the device its ANDROID_ID and starts the launcher activity that the manifest names. */
    public Activity launch() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        return start(intent);
    }

    /** Builds and shows the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Follows the activity that the current one started last; null when it started none. */
    public Activity follow() throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /** Runs the main looper until the background requests have answered and no progress shows. */
    public void idle() {
        waitUntil(() -> false, 200);
        waitUntil(() -> !(dialog() instanceof ProgressBarLoadingDialogDim));
    }

    public void waitUntil(BooleanSupplier done) {
        if (!waitUntil(done, 60000)) {
            throw new AssertionError("timed out; screen: " + texts());
        }
    }

    private boolean waitUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return false;
    }

    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName + "; screen: " + texts());
        }
        return view;
    }

    /** Types into a text field, or into the text field of a form layout. */
    public void type(String idName, String text) {
        View view = find(idName);
        if (view instanceof SolrozaFormLayout) {
            view = view.findViewById(R.id.advantextEditTextEditText);
        }
        ((EditText) view).setText(text);
        idle();
    }

    public void click(String idName) {
        find(idName).performClick();
        idle();
    }

    /** Selects an item of the options menu, as a tap in the action bar does. */
    public void menu(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (!shadowOf(activity).clickMenuItem(id)) {
            throw new AssertionError("no menu item " + idName);
        }
        idle();
    }

    /** The item of the options menu, whether it shows or not. */
    public MenuItem menuItem(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    /** Taps the row at that position of a list. */
    public void clickRow(String idName, int position) {
        shadowOf((ListView) find(idName)).performItemClick(position);
        idle();
    }

    /** Taps an entry of the navigation drawer, as a user does. */
    public void drawer(int position) {
        clickRow("listviewActionbarMenu", position);
    }

    /** Selects the tab at that position in the action bar, as a tap on it does. */
    public void tab(int position) {
        activity.getActionBar().getTabAt(position).select();
        idle();
    }

    /** Picks the entry with that id in the spinner of a form layout. */
    public void select(String idName, int itemId) {
        Spinner spinner = (Spinner) find(idName).findViewById(R.id.advantextSpinnerSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getId() == itemId) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** On the customer list: searches the customer by name and opens the first row of the result. */
    public Activity openCustomer(String name) throws Exception {
        type("layoutCustomerSearchInputName", name);
        clickRow("listViewCustomerSearch", 1);
        return follow();
    }

    /**
     * Hands the result of the finished activity to the caller that started it with that request, as
     * the system does, and goes back to the caller.
     */
    public void deliverResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        activity = caller;
        idle();
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses OK on the alert on top and returns its message. */
    public String ok() {
        waitUntil(() -> dialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) dialog();
        String message = String.valueOf(shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** The texts that are visible on the screen, the dialog on top included. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && ((TextView) view).getHint() != null) {
                text = "[" + ((TextView) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Logs in as aberger through the login screens, the device activated first, and opens Home. */
    public Activity logIn(ApiStubServer server) throws Exception {
        server.activate(DEVICE_ID, "aberger");
        launch();
        type("layoutLoginInputServer", "127.0.0.1");
        type("layoutLoginInputPort", String.valueOf(server.getPort()));
        click("buttonLogin");
        ok();
        type("layoutLoginInputPassword", "1234");
        click("buttonLogin");
        return follow();
    }

    /** Logs in and answers Home's question to start the first sync. */
    public Activity logInAndSync(ApiStubServer server) throws Exception {
        logIn(server);
        ok();
        return activity;
    }

    /** The server stand-in on a free port, with its own device file. */
    public static ApiStubServer startServer() throws Exception {
        File devices = File.createTempFile("stub-devices", ".json");
        devices.delete();
        return new ApiStubServer(0, new File("stubs/data.json").toPath(), devices.toPath()).start();
    }
}
