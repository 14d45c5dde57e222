/*
 * Shows a screen that, over Android Beam, pushes one NDEF record carrying a device identifier of
 * the kind chosen in config.txt: IMEI, serial number or Wi-Fi MAC. onCreate reads the choice
 * through readFromFile, fills the static fields What and EnteredID, then registers this activity
 * as the push callback. createNdefMessage reads those fields each time a beam starts, so
 * OptionActivity can change them by assigning the same statics and rewriting config.txt. The
 * Options button opens that screen.
 */
package com.galmerio.nfcp2p1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Locale;

public class MainActivity extends Activity implements NfcAdapter.CreateNdefMessageCallback, View.OnClickListener{
	private Button btnOption;
	NfcAdapter mNfcAdapter;
	/**
	 * Holds the kind of identifier ("IMEI", "DeviceID" or "WiFiMAC"); it is static so
	 * OptionActivity can update it without a reference to this activity.
	 */
	static String What;
	/**
	 * Holds the identifier value that matches What; any getter below yields "N/A" when the
	 * platform gives null.
	 */
	static String EnteredID;	 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        btnOption = (Button) findViewById(R.id.bOption);
	        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
	        btnOption.setOnClickListener(this);
	        
            // Read the config *.txt, if no config->use IMEI anyway
	        What=readFromFile();
			// The identifier is chosen before the NFC checks, so both fields are set even on a
			// device without NFC. An empty or unrecognised config falls to the last branch, which
			// forces What to "IMEI" so the beamed kind always matches the value.
			if (What.equals("WiFiMAC")){
				EnteredID=GetWiFiMACAddress();
			}
			else if (What.equals("DeviceID"))
				EnteredID=GetUniqueDeviceID();
			else {
				EnteredID=GetIMEI();
				What="IMEI";
			}	
		       // Check for available NFC Adapter
	        if (mNfcAdapter == null) {
	            Toast.makeText(this, "NFC is not available", Toast.LENGTH_LONG).show();
	            // Returning here skips callback registration, so nothing is ever beamed from a
	            // device without an adapter.
	            return;
	        }
	        // Register callback
	        mNfcAdapter.setNdefPushMessageCallback(this, this);
	        // The alert only informs the user; the callback stays registered and starts working
	        // once NFC is switched on.
	        if (!mNfcAdapter.isEnabled()) {
	        	 // NFC is disabled: show an alert that it must be enabled
	        	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	            alertDialog.setTitle("NFC not enabled!");
	            alertDialog.setMessage("This application requires NFC to be enabled on this phone!");
	            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                alertDialog.dismiss();
	                }
	            });
	            alertDialog.show();
	        }
	    }
	
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        return true;
	    }
	    
	    @Override
	    public void onClick(View v) {
	    	switch (v.getId()) {
	    	// When Options clicked Go to OptionActivity
	    	case R.id.bOption:
				// The intent is built from an action string, so it opens whichever activity
				// declares that action.
				Intent intopt = new Intent("com.galmerio.nfcp2p1.OptionActivity");
				this.startActivity(intopt);
				break;
			}
	    	
	    }
	    
	    // Check if the aplication is resumed from NFC Intent
	    @Override
	    public void onResume() {
	        super.onResume();
	        // Check to see that the Activity started due to an Android Beam
	        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {     
	        }
	    }
	 
	    @Override
	    public void onNewIntent(Intent intent) {
	        // onResume gets called after this to handle the intent
	        super.onNewIntent(intent);
	        // Replacing the stored intent makes later getIntent calls, such as the one in
	        // onResume, see the newest intent.
	        setIntent(intent);
	    }
	 
	    /**
	     * Creates a custom MIME type encapsulated in an NDEF record
	     *
	     * @param mimeType
	     */
	    //create the message in Mime format
	    private NdefRecord createMimeRecord(String mimeType, byte[] id, byte[] payload) {
	        // The type is encoded as US-ASCII because NDEF MIME types are ASCII text.
	        byte[] mimeBytes = mimeType.getBytes(Charset.forName("US-ASCII"));
	        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeBytes, id, payload);
	        return mimeRecord;
	    }
	 
	    /**
	     * Implementation for the CreateNdefMessageCallback interface
	     */

	    @Override
	    public NdefMessage createNdefMessage(NfcEvent event) {
	    	 // The framework calls this when a beam starts. The kind goes into the record id and
	    	 // the value into the payload, both as default-charset bytes; for example, What "IMEI"
	    	 // gives the id bytes of "IMEI" and the IMEI digits as the payload.
	    	 NdefMessage msg = new NdefMessage( new NdefRecord[] {createMimeRecord(
	                "KyoceraNFCP2P", What.getBytes(), EnteredID.getBytes())});
	        return msg;
	    }
	    
	    // Read the config file
	    private String readFromFile() {
	        // Stays empty if the file is missing or unreadable, so the caller lands in its IMEI
	        // branch.
	        String ret="";	 
	            try {
	                InputStream inputStream = openFileInput("config.txt");	 
	                if ( inputStream != null ) {
	                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                    StringBuilder stringBuilder = new StringBuilder();
	                    String receiveString = "";	 
	                    // Lines are joined without separators, so a trailing newline after
	                    // "WiFiMAC" still yields exactly "WiFiMAC".
	                    while ( (receiveString = bufferedReader.readLine()) != null ) {
	                        stringBuilder.append(receiveString);
	                    }
	                    inputStream.close();
	                    ret = stringBuilder.toString();
	                }
	            }
	            catch (FileNotFoundException e) {
	            	What="IMEI";
        			EnteredID=GetIMEI();
	               
	            }
	             catch (IOException e) {
	            	 What="IMEI";
        			EnteredID=GetIMEI();
	               
	            } 
	        return ret;
	    }
	    
	    // getting Unique Device ID
	    private String GetUniqueDeviceID() {
	        String serialnum = null;	 
	        try {
	            // SystemProperties is not public API, so it is reached by reflection; any failure
	            // leaves serialnum null and the method returns "N/A".
	            Class<?> sysprop = Class.forName("android.os.SystemProperties");
	            Method get = sysprop.getMethod("get", String.class);
	            // get is static, so the receiver passed to invoke is ignored.
	            serialnum = (String)get.invoke(sysprop, "ro.serialno");
	        }
	        catch (Exception ignored) {}	 
	        if (serialnum==null) return "N/A";
	        else
	        return serialnum;
	    }
	    //Get IMEI
	    private String GetIMEI() {
	    	TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    	String StrIMEI = mngr.getDeviceId();
	    	if (StrIMEI==null) return "N/A";
	        else
	        return StrIMEI;
	    }
	    //Get MAC ADDRESS
	    private String GetWiFiMACAddress() {
			WifiManager WFM = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			String macAddress="";
			WifiInfo WFI = WFM.getConnectionInfo();
			macAddress = WFI.getMacAddress();
			// A fixed locale keeps the upper-casing independent of the device language.
			if (macAddress==null) return "N/A";
			else return macAddress.toUpperCase(Locale.US);
		}
	    
}
