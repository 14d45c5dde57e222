package com.galmerio.nfcp2p1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.Locale;

public class OptionActivity extends Activity implements View.OnClickListener {
	private RadioButton rbtnUseIMEI, rbtnUseDeviceID, rbtnUseWiFiMAC;
	private Button btnQuest, btnInf;	

		
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_option);
	        rbtnUseIMEI = (RadioButton) findViewById(R.id.rbUseIMEI);
	        rbtnUseDeviceID = (RadioButton) findViewById(R.id.rbUseDeviceID);
	        rbtnUseWiFiMAC = (RadioButton) findViewById(R.id.rbUseWiFiMAC);
	        btnQuest = (Button) findViewById(R.id.bQuest);
	        btnInf = (Button) findViewById(R.id.bInf);
	        
	        rbtnUseIMEI.setOnClickListener(this);
	        rbtnUseDeviceID.setOnClickListener(this);
	        rbtnUseWiFiMAC.setOnClickListener(this);
	        btnQuest.setOnClickListener(this);
	        btnInf.setOnClickListener(this);
	        
	        
	        // MainActivity.onCreate sets What first, unless the process is restored straight into
	        // this screen: What is then null and the restored buttons show the choice. The three
	        // branches mirror that method's choice, with anything unrecognised shown as IMEI.
	        if ("WiFiMAC".equals(MainActivity.What)){
	        	rbtnUseIMEI.setChecked(false);
		        rbtnUseDeviceID.setChecked(false);
		        rbtnUseWiFiMAC.setChecked(true);
	        }
	        else if ("DeviceID".equals(MainActivity.What)){
	        	rbtnUseIMEI.setChecked(false);
		        rbtnUseDeviceID.setChecked(true);
		        rbtnUseWiFiMAC.setChecked(false);
	        }
	        else{
	        	rbtnUseIMEI.setChecked(true);
		        rbtnUseDeviceID.setChecked(false);
		        rbtnUseWiFiMAC.setChecked(false);
	        }
	        // Each label shows the value that would be beamed, or "N/A" when it is unavailable.
	        rbtnUseIMEI.setText("Use IMEI"+" ["+GetIMEI()+"]");
	        rbtnUseDeviceID.setText("Use Device ID"+" ["+GetUniqueDeviceID()+"]");
	        rbtnUseWiFiMAC.setText("Use WiFi MAC"+" ["+GetWiFiMACAddress()+"]");
	    }
	
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.option, menu);
	        return true;
	    }
	    
	   
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Handle action bar item clicks here. The action bar will
	        // automatically handle clicks on the Home/Up button, so long
	        // as you specify a parent activity in AndroidManifest.xml.
	        int id = item.getItemId();
	        if (id == R.id.action_settings) {
	            return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	    @Override
	    public void onClick(View v) {
	    	switch (v.getId()) {
	    		// If Radio Button Use IMEI was clicked
				case R.id.rbUseIMEI:
					// All three buttons are set explicitly so that exactly one stays checked.
					rbtnUseIMEI.setChecked(true);
			        rbtnUseDeviceID.setChecked(false);
			        rbtnUseWiFiMAC.setChecked(false);
			        // This updates the static fields the beam callback reads, so the next beam
			        // uses the new choice at once.
			        MainActivity.EnteredID=GetIMEI();
			        MainActivity.What="IMEI";
			        // The token written must stay identical to what MainActivity.onCreate compares
			        // against. Otherwise the choice reverts to IMEI on the next launch.
			        writeToFile("IMEI");
					break;
					// If Radio Button Use Device ID was clicked
				case R.id.rbUseDeviceID:
					rbtnUseIMEI.setChecked(false);
			        rbtnUseDeviceID.setChecked(true);
			        rbtnUseWiFiMAC.setChecked(false);
			        MainActivity.EnteredID=GetUniqueDeviceID();
			        MainActivity.What="DeviceID";
			        writeToFile("DeviceID");
					break;
					// If Radio Button Use WiFi MAC Address was clicked
				case R.id.rbUseWiFiMAC:
					rbtnUseIMEI.setChecked(false);
			        rbtnUseDeviceID.setChecked(false);
			        rbtnUseWiFiMAC.setChecked(true);
			        MainActivity.EnteredID=GetWiFiMACAddress();
			        MainActivity.What="WiFiMAC";
			        writeToFile("WiFiMAC");
					break;
					// If Info button was clicked Go to CopyrightsActivity
				case R.id.bInf:
					Intent intent = new Intent("com.galmerio.nfcp2p1.CopyrightsActivity");
					this.startActivity(intent);
					break;
					// If Question button was clicked open the app's info web page
				case R.id.bQuest:
					Uri gotoPage = Uri.parse("https://www.vendor.example/mobile/nfc_app.html");
					Intent intent_Quest = new Intent(Intent.ACTION_VIEW, gotoPage);
					this.startActivity(intent_Quest);
					break;											
			}
	    }
	    
	    /**
	     * MODE_PRIVATE replaces the whole file with one token and no newline. A write failure is
	     * only logged: the in-memory choice holds for this run, but the next launch reads whatever
	     * the file held before.
	     */
	    private void writeToFile(String data) {
	        try {
	            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("config.txt", Context.MODE_PRIVATE));
	            outputStreamWriter.write(data);
	            outputStreamWriter.close();
	        }
	        catch (IOException e) {
	            Log.e("Exception", "File write failed: " + e.toString());
	        } 
	    }
	    
	    
	    /**
	     * These getters duplicate MainActivity's. They must return the same strings, including
	     * "N/A", so the labels match what is actually sent.
	     */
	    private String GetUniqueDeviceID() {
	        String serialnum = null;	 
	        try {
	            Class<?> sysprop = Class.forName("android.os.SystemProperties");
	            Method get = sysprop.getMethod("get", String.class);
	            serialnum = (String)get.invoke(sysprop, "ro.serialno");
	        }
	        catch (Exception ignored) {}	 
	        if (serialnum==null) return "N/A";
	        else
	        return serialnum;
	    }
	    
	    private String GetIMEI() {
	    	TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    	String StrIMEI = mngr.getDeviceId();
	    	if (StrIMEI==null) return "N/A";
	        else
	        return StrIMEI;
	    }

	    private String GetWiFiMACAddress() {
			WifiManager WFM = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			String macAddress="";
			WifiInfo WFI = WFM.getConnectionInfo();
			macAddress = WFI.getMacAddress();
			if (macAddress==null) return "N/A";
			else return macAddress.toUpperCase(Locale.US);
		}
}
