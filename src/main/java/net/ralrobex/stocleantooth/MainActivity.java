/*
 * Shows the main menu list, starts ChatHeadService next to it, and turns a tap on row n into a
 * start of the n-th activity class in SCREENS.
 */
package net.ralrobex.stocleantooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Main menu: one entry for each brushing screen, in the order of R.array.screens. Also starts the
 * overlay.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Must match the list rows in order and count; tapping a row with no entry here throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final Class<?>[] SCREENS = {cho1.class, cho2.class, dairy1.class, dairy2.class,
			fruit1.class, fruit2.class, meat1.class, meat2.class, pastry1.class, pastry2.class,
			veg1.class, veg2.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs on every onCreate, so a recreated menu asks for the service again.
		startService(new Intent(getApplicationContext(), ChatHeadService.class));

		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getApplicationContext(), SCREENS[position]));
			}
		});
	}

}
