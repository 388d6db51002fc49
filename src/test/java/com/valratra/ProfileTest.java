/*
 * Checks the profile screen under Robolectric. It shows the logged-in email and either a
 * placeholder or the picture held in internal storage, and its edit and save items toggle the
 * child fields and persist them for a new instance. A last test checks the screen-size toast.
 */
package com.valratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valratra.screen.ScreenInfoActivity;
import com.valratra.utilities.AppPrefs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void logIn() {
		// Each test stores a logged-in email first, since the profile screen shows the one
		// AppPrefs holds.
		new AppPrefs(context).setEmailId("kid@example.com");
	}

	private static EditText field(MyProfile profile, int id) {
		return (EditText) profile.findViewById(id);
	}

	@Test
	public void profileShowsTheEmailAndThePlaceholderPicture() {
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		assertEquals("kid@example.com",
				((TextView) profile.findViewById(R.id.login_email_id)).getText().toString());
		assertEquals(R.drawable.unknown_user, shadowOf(
				((ImageView) profile.findViewById(R.id.ivProfilePic)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void profileShowsTheStoredPicture() throws Exception {
		try (InputStream picture = context.getAssets().open("images/landing/solar_car.png")) {
			// Copies a 400 by 300 asset to profile_picture.png in the files directory, where
			// FBUtility reads the stored picture, so the screen must show it instead of the
			// placeholder.
			Files.copy(picture, new File(context.getFilesDir(), "profile_picture.png").toPath());
		}
		MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.ivProfilePic))
				.getDrawable();
		assertEquals(400, shown.getBitmap().getWidth());
	}

	@Test
	public void editSaveAndReopenKeepTheChildren() {
		ActivityController<MyProfile> controller = Robolectric.buildActivity(MyProfile.class).setup();
		MyProfile profile = controller.get();
		// Child fields start read-only until edit is chosen.
		assertFalse(field(profile, R.id.edtChildName1).isEnabled());

		shadowOf(profile).clickMenuItem(R.id.btnEdit);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(field(profile, R.id.edtChildName1).isEnabled());
		// Edit mode must survive recreation of the screen.
		profile = controller.recreate().get();
		assertTrue(field(profile, R.id.edtChildName1).isEnabled());
		field(profile, R.id.edtChildName1).setText("Ana");
		field(profile, R.id.edtAge1).setText("7");
		field(profile, R.id.edtSchool2).setText("Hill");
		shadowOf(profile).clickMenuItem(R.id.btnSave);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(field(profile, R.id.edtSchool2).isEnabled());

		// A new instance, not a recreation, must show the saved values, so save has to persist
		// them beyond the instance state.
		profile = Robolectric.buildActivity(MyProfile.class).setup().get();
		assertEquals("Ana", field(profile, R.id.edtChildName1).getText().toString());
		assertEquals("7", field(profile, R.id.edtAge1).getText().toString());
		assertEquals("Hill", field(profile, R.id.edtSchool2).getText().toString());

		// The home item finishes the profile screen.
		shadowOf(profile).clickMenuItem(android.R.id.home);
		assertTrue(profile.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void screenInfoToastsTheDiagonalInInches() {
		Robolectric.buildActivity(ScreenInfoActivity.class).setup();
		// An xhdpi screen has 320 dpi, so 360 by 640 dp is 720 by 1280 px, whose diagonal of about
		// 1468.6 px comes to about 4.589 in; the toast must start with 4.58.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("4.58"));
	}
}
