package scratch;

import android.app.Activity;
import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.galnerex.tuqu.ui.MQJMainFragment;
import com.galnerex.weitu.app.ui.LoggedIn;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.File;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class ExploreTest {
	@BeforeClass
	public static void seed() throws Exception {
		BackendServer.shared();
	}

	static void dump(android.view.View v, String ind) {
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
			+ (v instanceof android.widget.AdapterView ? " count=" + ((android.widget.AdapterView) v).getCount() : "")
			+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void explore() throws Exception {
		LoggedIn.as("13800000111");
		java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(red, "png", png);
		new backend.Seed(BackendServer.shared()).register("13800000112", "secret1").publish(png.toByteArray(), "Harbour lights", "Seascape");
		Activity activity = StartHarness.launch();
		StartHarness.settle(1500);
		MQJMainFragment main = (MQJMainFragment) activity.getFragmentManager().findFragmentById(R.id.container);
		int tab = Integer.getInteger("tab", MQJMainFragment.TAB_CIRCLE);
		main.select(tab);
		StartHarness.settle(3000);
		System.out.println("TEXTS " + StartHarness.texts(activity.getWindow().getDecorView()));
		for (android.app.Fragment f : activity.getFragmentManager().getFragments()) System.out.println("FRAG " + f + " vis=" + f.getUserVisibleHint() + " view=" + f.getView());
		dump(activity.getWindow().getDecorView(), "");
		StartHarness.screenshot(activity, new File("/tmp/run2-shot-" + tab + ".png"));
	}
}
