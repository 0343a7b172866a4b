package com.galnerex.weitu.app.ui.topic;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galnerex.galnerex.tuqu.StartHarness;
import com.galnerex.weitu.app.ui.LoggedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import backend.Seed;

/** Topics: the topic screen shows the topic and the posts made in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class TopicJobsTest {

	@BeforeClass
	public static void server() {
		BackendServer.shared();
	}

	@Test
	public void topicShowsItsIntroductionAndPosts() throws Exception {
		long topic = BackendServer.shared().addRecord("topic", "name", "Rainy streets", "introduce", "Reflections after the rain");
		new Seed(BackendServer.shared()).register("13800000401", "secret1").postToTopic(LoggedIn.png(), "Puddle mirror", topic);
		LoggedIn.as("13800000402");
		// as the discover tab's topic list opens it
		Activity screen = Robolectric.buildActivity(TopicDetailActivity.class, new Intent()
				.putExtra(TopicDetailActivity.TOPICNAME, "Rainy streets").putExtra(TopicDetailActivity.TOPICID, topic + "")).setup().get();
		StartHarness.settle(2500);
		List<String> texts = StartHarness.texts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("Reflections after the rain"));
		assertTrue(texts.toString(), texts.contains("Puddle mirror"));
	}
}
