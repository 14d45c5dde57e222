/*
 * Robolectric tests drive the app as a user would. setUp fixes the IMEI, WiFi MAC and serial. Each
 * test may then write config.txt and fake an NFC adapter, launch MainActivity from its launcher
 * intent, and inspect its static What and EnteredID fields, toasts, dialogs and the beamed NDEF
 * record. Other screens are reached only by clicking buttons and passing the started intent
 * through follow, which checks that the manifest resolves it to the expected class. MainActivity's
 * static fields carry over between launches within a test, so some tests null What before
 * relaunching.
 */
package com.galmerio.nfcp2p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These fixed values feed every expected string below: the device id, a lower-case MAC,
		// and the serial read through the ro.serialno property.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		ShadowSystemProperties.override("ro.serialno", "SER123");
	}

	private NfcAdapter nfc(boolean enabled) {
		// Declaring both the hardware and the NFC system feature makes getDefaultAdapter return an
		// adapter; tests that skip this get no adapter, which noAdapterShowsToast relies on.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}

	private void config(String text) throws Exception {
		// MODE_PRIVATE truncates the file, so each call replaces the earlier contents rather than
		// appending, and configTokenChoosesIdAndFallsBackToImei depends on that for its successive
		// configs.
		try (FileOutputStream out = app.openFileOutput("config.txt", Context.MODE_PRIVATE)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	private MainActivity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Follows the intent that the activity started, resolved through the manifest. */
	private <T extends Activity> T follow(Activity from, Class<T> target) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Resolving the intent, rather than trusting its component, makes the test fail if the
		// manifest does not map it to the target class.
		assertEquals(target.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(target, intent).setup().get();
	}

	private OptionActivity options(MainActivity main) {
		main.findViewById(R.id.bOption).performClick();
		return follow(main, OptionActivity.class);
	}

	/** Inflates the activity's options menu as the action bar does. */
	private Menu menuOf(Activity activity) {
		// The PopupMenu only supplies an empty Menu; with its null anchor it is never shown.
		Menu menu = new PopupMenu(activity, null).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	private NdefRecord beamed(NfcAdapter adapter) {
		// The callback is called directly with a null event, so this works only while
		// createNdefMessage ignores its argument.
		NdefMessage msg = shadowOf(adapter).getNdefPushMessageCallback().createNdefMessage(null);
		assertEquals(1, msg.getRecords().length);
		return msg.getRecords()[0];
	}

	@Test
	public void launcherOpensMainWithOptionsButton() {
		Button option = launch().findViewById(R.id.bOption);
		assertTrue(option.isShown());
		assertEquals("Options", option.getText().toString());
	}

	private void assertStartChooses(String what, String id) {
		launch();
		// Both fields are static, so they reflect whichever MainActivity was created last.
		assertEquals(what, MainActivity.What);
		assertEquals(id, MainActivity.EnteredID);
	}

	@Test
	public void configTokenChoosesIdAndFallsBackToImei() throws Exception {
		// With no config.txt yet, IMEI is chosen. The MAC comes back upper-cased (0a:1b:...
		// becomes 0A:1B:...). A trailing newline in the file is tolerated, while the lower-case
		// token wifimac is not recognised and falls back to IMEI.
		assertStartChooses("IMEI", "356938035643809");
		config("WiFiMAC\n");
		assertStartChooses("WiFiMAC", "0A:1B:2C:3D:4E:5F");
		config("DeviceID");
		assertStartChooses("DeviceID", "SER123");
		config("wifimac");
		assertStartChooses("IMEI", "356938035643809");
	}

	@Test
	public void noAdapterShowsToast() {
		launch();
		assertEquals("NFC is not available", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void disabledAdapterShowsAlertThatOkDismisses() {
		nfc(false);
		launch();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("NFC not enabled!", shadowOf(alert).getTitle().toString());
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The dismissal is posted to the main looper, so the looper is drained before isShowing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void enabledAdapterBeamsChosenIdAsMimeRecord() {
		NfcAdapter adapter = nfc(true);
		MainActivity main = launch();
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The activity registers itself as the push callback, so beamed asks MainActivity itself
		// for the message.
		assertSame(main, shadowOf(adapter).getNdefPushMessageCallback());
		NdefRecord record = beamed(adapter);
		assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
		assertEquals("KyoceraNFCP2P", new String(record.getType(), StandardCharsets.US_ASCII));
		// The record carries the kind as its id and the chosen value as its payload.
		assertEquals("IMEI", new String(record.getId()));
		assertEquals("356938035643809", new String(record.getPayload()));
	}

	@Test
	public void optionsScreenChecksCurrentKindAndLabelsValues() throws Exception {
		config("DeviceID");
		// A null device id makes the IMEI label read [N/A], while DeviceID stays the checked
		// choice from the config file.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
		OptionActivity opt = options(launch());
		RadioButton imei = opt.findViewById(R.id.rbUseIMEI);
		RadioButton device = opt.findViewById(R.id.rbUseDeviceID);
		RadioButton mac = opt.findViewById(R.id.rbUseWiFiMAC);
		assertFalse(imei.isChecked());
		assertTrue(device.isChecked());
		assertFalse(mac.isChecked());
		assertEquals("Use IMEI [N/A]", imei.getText().toString());
		assertEquals("Use Device ID [SER123]", device.getText().toString());
		assertEquals("Use WiFi MAC [0A:1B:2C:3D:4E:5F]", mac.getText().toString());
		// The process is killed on this screen and restored into it before MainActivity runs.
		Bundle saved = new Bundle();
		Robolectric.buildActivity(OptionActivity.class).setup().saveInstanceState(saved);
		// Nulling the static What means the checks below pass only if the restored screen recovers
		// the choice without MainActivity's field.
		MainActivity.What = null;
		opt = Robolectric.buildActivity(OptionActivity.class).setup(saved).get();
		assertTrue(((RadioButton) opt.findViewById(R.id.rbUseDeviceID)).isChecked());
		assertFalse(((RadioButton) opt.findViewById(R.id.rbUseIMEI)).isChecked());
	}

	@Test
	public void choosingKindChangesBeamAndNextStart() throws Exception {
		NfcAdapter adapter = nfc(true);
		OptionActivity opt = options(launch());
		RadioButton imei = opt.findViewById(R.id.rbUseIMEI);
		RadioButton mac = opt.findViewById(R.id.rbUseWiFiMAC);
		assertTrue(imei.isChecked());
		// One click checks MAC and unchecks the others, changes the beamed record at once, and
		// rewrites config.txt to exactly WiFiMAC with no newline.
		mac.performClick();
		assertTrue(mac.isChecked());
		assertFalse(imei.isChecked());
		assertFalse(((RadioButton) opt.findViewById(R.id.rbUseDeviceID)).isChecked());
		NdefRecord record = beamed(adapter);
		assertEquals("WiFiMAC", new String(record.getId()));
		assertEquals("0A:1B:2C:3D:4E:5F", new String(record.getPayload()));
		try (FileInputStream in = app.openFileInput("config.txt")) {
			assertEquals("WiFiMAC", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Clearing What first shows that the next launch reads the choice back from config.txt.
		MainActivity.What = null;
		launch();
		assertEquals("WiFiMAC", MainActivity.What);
	}

	@Test
	public void questionButtonViewsInfoPage() {
		OptionActivity opt = options(launch());
		opt.findViewById(R.id.bQuest).performClick();
		// The info page is opened as a generic view intent, so only its action and data are
		// checked, with no target activity.
		Intent view = shadowOf(opt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.vendor.example/mobile/nfc_app.html", view.getDataString());
	}

	@Test
	public void infoButtonOpensCopyrights() {
		OptionActivity opt = options(launch());
		opt.findViewById(R.id.bInf).performClick();
		CopyrightsActivity copy = follow(opt, CopyrightsActivity.class);
		// innerText gathers all text in the view tree, so both strings are found wherever the
		// layout places them.
		String shown = ShadowView.innerText(copy.getWindow().getDecorView());
		assertTrue(shown.contains(copy.getString(R.string.copyrights)));
		assertTrue(shown.contains(copy.getString(R.string.trademark)));
		assertEquals("Settings", menuOf(copy).findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void menusInflateAndSettingsIsHandled() {
		MainActivity main = launch();
		assertEquals("Settings", menuOf(main).findItem(R.id.action_settings).getTitle());
		OptionActivity opt = options(main);
		// A true result shows that OptionActivity consumes the settings item rather than passing
		// it on.
		assertTrue(opt.onOptionsItemSelected(menuOf(opt).findItem(R.id.action_settings)));
	}
}
