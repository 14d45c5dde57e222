package com.galmerio.nfcp2p1;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class CopyrightsActivity extends Activity {

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_copyrights);
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.copyrights, menu);
	        return true;
	    }
}
