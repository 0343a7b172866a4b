package explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainActivity;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.weitu.app.common.MWTCallback;
import com.galnerex.weitu.app.model.MWTAuthManager;
import com.galnerex.weitu.app.model.MWTUserManager;
import com.galnerex.weitu.app.protocol.MWTError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.Seed;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ExploreTest {
	@BeforeClass
	public static void seed() throws Exception {
		BackendServer.shared();
		new Seed(BackendServer.shared()).register("13800000101", "secret1");
		new Seed(BackendServer.shared()).register("13800000102", "secret1");
	}

	void open(String name, Class<? extends Activity> c, Intent i) {
		System.out.println("=== " + name);
		try {
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			StartHarness.settle(1500);
			System.out.println("TEXTS " + name + ": " + StartHarness.texts(a.getWindow().getDecorView()));
		} catch (Throwable t) {
			System.out.println("CRASH " + name);
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void explore() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		MWTAuthManager.getInstance().authWithUsernamePassword(ctx, "13800000101", "secret1", new MWTCallback() {
			public void success() { System.out.println("LOGIN OK"); }
			public void failure(MWTError e) { System.out.println("LOGIN FAIL " + e.message); }
		});
		StartHarness.settle(1000);
		MWTUserManager.getInstance().refreshCurrentUserInfo(ctx, null);
		StartHarness.settle(1000);
		String me = MWTAuthManager.getInstance().getAccessToken().tokenValue;
		System.out.println("ME " + me + " " + MWTUserManager.getInstance().getmCurrentUser());
		try {
			Activity main = StartHarness.launch();
			StartHarness.settle(1500);
			MQJMainFragment f = (MQJMainFragment) main.getFragmentManager().findFragmentById(R.id.container);
			f.select(MQJMainFragment.TAB_ME);
			StartHarness.settle(2000);
			System.out.println("TEXTS ME: " + StartHarness.texts(main.getWindow().getDecorView()));
		} catch (Throwable t) {
			System.out.println("CRASH ME");
			t.printStackTrace(System.out);
		}
		String other = String.valueOf(Integer.parseInt(me) + 0);
		for (String cls : System.getProperty("explore", "").split(",")) {
			if (cls.isEmpty()) continue;
			String[] p = cls.split(":");
			Intent i = new Intent();
			for (int k = 1; k + 1 < p.length; k += 2) i.putExtra(p[k], p[k + 1].replace("ME", me));
			open(p[0], Class.forName(p[0]).asSubclass(Activity.class), i);
		}
	}
}
