package tiny.lib.misc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the outside library's activity base: only the members the project calls.
 */
public class ExActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogHelper.context = this;
	}

	public void onClick(View view) {
	}
}
