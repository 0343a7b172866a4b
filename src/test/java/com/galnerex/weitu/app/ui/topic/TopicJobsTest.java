package com.galnerex.weitu.app.ui.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnerex.galnerex.tuqu.R;
import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Topics: the topic screen shows the topic and the posts made in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void topicShowsItsIntroductionAndPosts() throws Exception {
		long topic = BackendServer.shared().addRecord("topic", "name", "Rainy streets", "introduce", "Reflections after the rain");
		Seed poster = new Seed(BackendServer.shared()).register("13800000401", "secret1").wide(4);
		poster.postToTopic(LoggedIn.png(), "Puddle mirror", topic);
		new Seed(BackendServer.shared()).register("13818000201", "secret1").wide(4).postToTopic(LoggedIn.png(), "Wet tram lines", topic);
		LoggedIn.as("13800000402");
		// as the discover tab's topic list opens it
		Activity screen = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
				.putExtra(TopicDetailActivity.TOPICNAME, "Rainy streets").putExtra(TopicDetailActivity.TOPICID, topic + "")).setup().get();
		StartHarness.settle(2500);
		List<String> texts = StartHarness.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Reflections after the rain"));
		assertTrue(texts.toString(), texts.contains("Puddle mirror"));
		// both posts show their picture under the topic's header, with no placeholder words
		android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.topicListView).findViewById(android.R.id.list);
		assertTrue(StartHarness.onScreen(StartHarness.rowWith(list, "Puddle mirror").findViewById(R.id.circle_heroPager)));
		assertTrue(StartHarness.onScreen(StartHarness.rowWith(list, "Wet tram lines").findViewById(R.id.circle_heroPager)));
		assertTrue(StartHarness.madeUpWords(list, "Rainy streets", "Reflections after the rain", "Puddle mirror", "Wet tram lines").isEmpty());
		// its participants: their count over the list of both
		screen.findViewById(R.id.rl_moreuser).performClick();
		Activity users = Robolectric.buildActivity(TopJionUserActivity.class, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		StartHarness.settle(1500);
		for (String shown : new String[] { "参与成员(2人)", "用户0401", "用户0201" }) {
			assertTrue(shown, StartHarness.onScreen(users, shown));
		}
	}
}
