package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pelmetix.savethebaby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

	public static class InjectedActivity extends Activity {
		@ViewInject("textViewMoney")
		TextView money;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
		}
	}

	@Test
	public void injectionStopsAtTheResourceGate() {
		final InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
		try {
			ViewInjector.injectViews(activity, null);
			fail("the gate let a resource name through");
		} catch (RuntimeException e) {
			assertEquals("Error loading " + BaseLibrarySource.class.getName(), e.getMessage());
		}
		assertNull(activity.money);
	}
}
