/*
 * Drives the login, Google sign-in, sign-up, edit-profile and change-password screens under
 * Robolectric against the test backend. Each test builds a screen, fills its fields with type,
 * taps the submit layout, then waits with waitFor or settle before reading the result. Results are
 * checked through the session in MySession, toasts, field errors and the backend's own replies.
 * Tests that change an account first make one with newUser. Google sign-in and sign-up use
 * nanoTime emails, so each run posts an address the backend has not registered. Picker and sign-in
 * results are fed back through the shadow activity's receiveResult.
 */
package org.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.utils.GetDataFromUrl;
import org.utils.MySession;

/**
 * The account screens: email login, the Google sign-in button, sign up, edit profile with a picked photo,
 * change password.
 */
public class AccountTest extends HostTest {

	/**
	 * Toast text expected when the backend refuses a login; the leading "!" is part of the
	 * expected text.
	 */
	static final String OOPS = "!Oops something went wrong please try again";

	// ---------------------------------------------------------------- email login

	@Test
	public void emailLoginFromMantraButtonStoresUserAndDrawerListsLogout() throws Exception {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		settle();
		// Before any login the drawer header list must not offer Logout.
		assertFalse(DrawerAction.HeaderListArray.toString().contains("Logout"));
		// Tapping Mantra Lekhan while logged out must open the login screen rather than the mantra
		// screen.
		home.get().findViewById(R.id.layBMantraLekhan).performClick();
		Login_Activity login = opened(home.get(), Login_Activity.class);
		submitLogin(login, "demo@example.com", "demo123");
		waitFor(login::isFinishing);
		assertEquals("1", MySession.getLogin(login, Login_Activity.Key_userid));
		assertEquals("Demo", MySession.getLogin(login, Login_Activity.Key_first_name));
		// After a login reached from the mantra button, the login screen goes on to
		// MantraJap_Activity.
		assertEquals(MantraJap_Activity.class.getName(), started(login));
		assertEquals("Successfully login.", ShadowToast.getTextOfLatestToast());

		// The drawer list is only re-checked after Home runs its full lifecycle back to resume, so
		// it is rebuilt with the stored session.
		home.pause().stop().restart().start().resume();
		settle();
		assertTrue(DrawerAction.HeaderListArray.toString().contains("Logout"));
	}

	@Test
	public void loginRefusesEmptyOrBadFieldsAndAWrongPassword() throws Exception {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		// Each refused submit expects its error on the matching field and no request, so the
		// checks need no settle.
		submitLogin(login, "", "demo123");
		assertEquals("Please Enter Email Address", error(login, R.id.edEmail));
		submitLogin(login, "demo@example", "demo123");
		assertEquals("Please Valid Email Address", error(login, R.id.edEmail));
		submitLogin(login, "demo@example.com", "");
		assertEquals("Please Enter Password", error(login, R.id.edPassword));
		// None of the refused submits above may have opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// A wrong password reaches the backend, so settle is needed before the toast can be read.
		submitLogin(login, "demo@example.com", "wrong-password");
		settle();
		assertEquals(OOPS, ShadowToast.getTextOfLatestToast());
		// The refused login must leave the stored user id empty and keep the screen open.
		assertEquals("", MySession.getLogin(login, Login_Activity.Key_userid));
		assertFalse(login.isFinishing());
	}

	// ---------------------------------------------------------------- Google sign-in

	/**
	 * Google's service does not run here: the library builds its sign-in intent, and the result
	 * comes back as its hub activity returns it, with the account made by the library's
	 * fromAccount.
	 */
	@Test
	public void googleSignInButtonStartsSignInAndPostsTheAccount() throws Exception {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		IntentForResult started = tapGoogleButton(login);
		// The started intent must target the library's sign-in hub, with request code 564; the
		// result is delivered under that code.
		assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(564, started.requestCode);

		String email = "google" + System.nanoTime() + "@example.com";
		// The account goes under the "googleSignInAccount" extra, the key the hub activity returns
		// it in.
		Intent result = new Intent().putExtra("googleSignInAccount",
				GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
		waitFor(login::isFinishing);
		assertEquals(email, MySession.getLogin(login, Login_Activity.Key_email));
		// Posting the same email to the service again reads back the id the backend assigned,
		// which the session must hold.
		HashMap<String, String> again = new HashMap<>();
		again.put("email", email);
		String reply = GetDataFromUrl.PostData(again, "https://app.example/webservices.php?gsignin=0");
		assertEquals(new JSONObject(reply).getString("userid"), MySession.getLogin(login, Login_Activity.Key_userid));
		assertEquals("Successfully login.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleSignInCancelledPostsNothing() throws Exception {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		IntentForResult started = tapGoogleButton(login);
		// A cancelled sign-in comes back with no data at all.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		settle();
		pass(2500);
		assertFalse(login.isFinishing());
		// An empty login result shows nothing was stored for the cancelled sign-in.
		assertEquals("", MySession.getLoginResult(login));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- sign up

	@Test
	public void signUpFromMantraLoginLogsInAndGoesOnToMantra() throws Exception {
		// The "IS" = "1" extra marks a login opened from the mantra screen; the sign-up then
		// carries the user on to MantraJap_Activity.
		Intent fromMantra = new Intent().putExtra("IS", "1");
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, fromMantra).setup().get();
		login.findViewById(R.id.laySignup).performClick();
		// Opening sign-up finishes the login screen at once, before the sign-up screen does
		// anything.
		assertTrue(login.isFinishing());
		Signup_activity signup = opened(login, Signup_activity.class);
		String email = "signup" + System.nanoTime() + "@example.com";
		submitSignup(signup, "Ram", "Bhakta", "9876543210", email, "pw1", "pw1");
		waitFor(signup::isFinishing);
		assertEquals(MantraJap_Activity.class.getName(), started(signup));
		assertEquals("Successfully created your account.", ShadowToast.getTextOfLatestToast());
		assertEquals(email, MySession.getLogin(signup, Login_Activity.Key_email));
		assertEquals("Ram", MySession.getLogin(signup, Login_Activity.Key_first_name));
		// Logging in at the backend with the new email and "pw1" must return the user id that
		// sign-up stored, so the account exists on the server.
		assertEquals(MySession.getLogin(signup, Login_Activity.Key_userid), loginReply(email, "pw1").getString("userid"));
	}

	@Test
	public void signUpRefusesEachBadFieldInTurn() throws Exception {
		Signup_activity s = Robolectric.buildActivity(Signup_activity.class, new Intent()).setup().get();
		// Each row holds the six field values, then the field id as text and the error expected on
		// it. Only one field is bad in each row, e.g. "987654321" has nine digits and must give
		// "Please Enter Valid Mobile Number".
		String[][] cases = {
				{"", "B", "9876543210", "a@example.com", "p", "p", "" + R.id.edFirstName, "Please Enter First Name"},
				{"A", "", "9876543210", "a@example.com", "p", "p", "" + R.id.edLastName, "Please Enter Last Name"},
				{"A", "B", "", "a@example.com", "p", "p", "" + R.id.edNumber, "Please Enter Your Mobile Number"},
				{"A", "B", "987654321", "a@example.com", "p", "p", "" + R.id.edNumber, "Please Enter Valid Mobile Number"},
				{"A", "B", "9876543210", "", "p", "p", "" + R.id.edEmail, "Please Enter Your Email Address"},
				{"A", "B", "9876543210", "a@", "p", "p", "" + R.id.edEmail, "Please Enter Valid Email Address"},
				{"A", "B", "9876543210", "a@example.com", "", "p", "" + R.id.edPassword, "Please Enter Password"},
				{"A", "B", "9876543210", "a@example.com", "p", "", "" + R.id.edConfirmPassword, "Please Enter Confirm Password"},
				{"A", "B", "9876543210", "a@example.com", "p", "q", "" + R.id.edConfirmPassword, "Confirm Cannot Match"},
		};
		// One activity serves every row; submitSignup rewrites all six fields, so a row's values
		// never carry over to the next.
		for (String[] c : cases) {
			submitSignup(s, c[0], c[1], c[2], c[3], c[4], c[5]);
			// Arrays.toString(c) as the message names the failing row.
			assertEquals(Arrays.toString(c), c[7], error(s, Integer.parseInt(c[6])));
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void signUpWithATakenEmailShowsTheServerStatus() throws Exception {
		Signup_activity s = Robolectric.buildActivity(Signup_activity.class, new Intent()).setup().get();
		submitSignup(s, "A", "B", "9876543210", "demo@example.com", "x", "x");
		settle();
		assertEquals("This email is already registered.", ShadowToast.getTextOfLatestToast());
		assertEquals("", MySession.getLogin(s, Login_Activity.Key_userid));
		assertFalse(s.isFinishing());
	}

	// ---------------------------------------------------------------- edit profile

	@Test
	public void editProfileShowsUserAndPostsPickedPhotoAsMultipart() throws Exception {
		String email = newUser("edit");
		// The field checks below expect newUser to have made a user "First Last" with mobile
		// 9000000099 and password "pw".
		Edit_Profile_activity edit = startEditProfile();
		assertEquals("First", text(edit, R.id.edFirstName));
		assertEquals("Last", text(edit, R.id.edLastName));
		assertEquals(email, text(edit, R.id.edEmail));
		assertEquals("9000000099", text(edit, R.id.edNumber));

		// The bytes are not an image; the ".png" name is what separates this pick from the
		// "notes.txt" pick, which the next test expects to be ignored.
		byte[] photo = "not really a png, just bytes".getBytes("UTF-8");
		pickFile(edit, "face.png", photo);
		type(edit, R.id.edFirstName, "Renamed");
		edit.findViewById(R.id.laySubmit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("Successfully updated your profile.", ShadowToast.getTextOfLatestToast());
		assertEquals("Renamed", MySession.getLogin(edit, Login_Activity.Key_first_name));
		String path = MySession.getLogin(edit, Login_Activity.Key_profileimg);
		// The session keeps the server path of the uploaded photo, under /uploads/.
		assertTrue(path, path.startsWith("/uploads/"));
		// Fetching that path from the server must return the picked bytes unchanged, proving the
		// multipart upload carried them whole.
		assertTrue(Arrays.equals(photo, fetch("https://app-server.example" + path)));
		// The backend's own login reply must show the new first name, not only the session.
		assertEquals("Renamed", loginReply(email, "pw").getString("first_name"));
	}

	@Test
	public void editProfileRefusesBadFieldsAndIgnoresAPickThatIsNoImage() throws Exception {
		newUser("editbad");
		Edit_Profile_activity edit = startEditProfile();
		// Each step fixes the field broken before it, so exactly one error is expected per submit.
		type(edit, R.id.edFirstName, "");
		edit.findViewById(R.id.laySubmit).performClick();
		assertEquals("Please Enter First Name", error(edit, R.id.edFirstName));
		type(edit, R.id.edFirstName, "F");
		type(edit, R.id.edLastName, "");
		edit.findViewById(R.id.laySubmit).performClick();
		assertEquals("Please Enter Last Name", error(edit, R.id.edLastName));
		type(edit, R.id.edLastName, "L");
		type(edit, R.id.edNumber, "");
		edit.findViewById(R.id.laySubmit).performClick();
		assertEquals("Please Enter Your Mobile Number", error(edit, R.id.edNumber));
		// Nine digits are refused as an invalid mobile number.
		type(edit, R.id.edNumber, "123456789");
		edit.findViewById(R.id.laySubmit).performClick();
		assertEquals("Please Enter Valid Mobile Number", error(edit, R.id.edNumber));
		assertNull(ShadowDialog.getLatestDialog());

		// A text file is picked; the submit must still succeed but store no photo path.
		pickFile(edit, "notes.txt", "text".getBytes("UTF-8"));
		type(edit, R.id.edNumber, "1234567890");
		edit.findViewById(R.id.laySubmit).performClick();
		waitFor(edit::isFinishing);
		// The new ten-digit number must reach the session after the submit.
		assertEquals("1234567890", MySession.getLogin(edit, Login_Activity.Key_mobile_no));
		assertEquals("", MySession.getLogin(edit, Login_Activity.Key_profileimg));
	}

	// ---------------------------------------------------------------- change password

	@Test
	public void changePasswordFromEditProfilePostsTheNewOne() throws Exception {
		String email = newUser("pass");
		Edit_Profile_activity edit = startEditProfile();
		Dialog d = openChangePass(edit);
		// "pw" is the password newUser gave the account.
		submitPass(d, "pw", "newpw", "newpw");
		// The dialog closing is the sign that the change finished.
		waitFor(() -> !d.isShowing());
		assertEquals("Successfully change password", ShadowToast.getTextOfLatestToast());
		assertEquals("newpw", MySession.getLogin(edit, Login_Activity.Key_password));
		assertEquals(MySession.getLogin(edit, Login_Activity.Key_userid), loginReply(email, "newpw").getString("userid"));
		// After the change the old password must no longer log in, so its reply has no userid.
		assertFalse(loginReply(email, "pw").has("userid"));
	}

	@Test
	public void changePasswordRefusesEmptyFieldsAWrongOldOneAndAMismatch() throws Exception {
		newUser("passbad");
		Edit_Profile_activity edit = startEditProfile();
		Dialog d = openChangePass(edit);
		submitPass(d, "", "n", "n");
		assertEquals("Please enter old password", error(d, R.id.edOldPass));
		submitPass(d, "pw", "", "n");
		assertEquals("Please enter new password", error(d, R.id.edNewPass));
		submitPass(d, "pw", "n", "");
		assertEquals("Please enter confirm password", error(d, R.id.edConfirmPass));
		// A wrong old password is refused with its error on the old-password field.
		submitPass(d, "bad", "n", "n");
		assertEquals("Old password wrong.", error(d, R.id.edOldPass));
		submitPass(d, "pw", "n", "m");
		assertEquals("new and confirm password not match.", error(d, R.id.edConfirmPass));
		// After every refusal the same dialog is still the latest one and still showing, and the
		// stored password is unchanged.
		assertTrue(d == ShadowDialog.getLatestDialog() && d.isShowing());
		assertEquals("pw", MySession.getLogin(edit, Login_Activity.Key_password));
	}

	// ---------------------------------------------------------------- helpers

	static void submitLogin(Login_Activity login, String email, String password) {
		type(login, R.id.edEmail, email);
		type(login, R.id.edPassword, password);
		login.findViewById(R.id.laySubmit).performClick();
	}

	/**
	 * The six values in f go in this order: first name, last name, mobile, email, password,
	 * confirm password.
	 */
	static void submitSignup(Signup_activity s, String... f) {
		int[] ids = {R.id.edFirstName, R.id.edLastName, R.id.edNumber, R.id.edEmail, R.id.edPassword, R.id.edConfirmPassword};
		for (int i = 0; i < ids.length; i++) {
			type(s, ids[i], f[i]);
		}
		s.findViewById(R.id.laySubmit).performClick();
	}

	static void submitPass(Dialog d, String old, String pass, String confirm) {
		type(d, R.id.edOldPass, old);
		type(d, R.id.edNewPass, pass);
		type(d, R.id.edConfirmPass, confirm);
		d.findViewById(R.id.layUpdate).performClick();
	}

	/** A tap lands on the button inside SignInButton, which hands it to the app's listener. */
	static IntentForResult tapGoogleButton(Login_Activity login) {
		((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
		// The sign-in intent is read back as an activity started for result, so its request code
		// can be checked.
		return shadowOf(login).getNextStartedActivityForResult();
	}

	static Edit_Profile_activity startEditProfile() throws Exception {
		// The explicit intent names the screen; settle lets the profile load before the tests read
		// its fields.
		Edit_Profile_activity edit = Robolectric.buildActivity(Edit_Profile_activity.class,
				new Intent(app(), Edit_Profile_activity.class)).setup().get();
		settle();
		return edit;
	}

	static Dialog openChangePass(Edit_Profile_activity edit) {
		edit.findViewById(R.id.layChangePass).performClick();
		return latest(ChangePass_Dialog.class);
	}

	/** Taps the photo, then answers the picker as Android does, with a file Uri the test wrote. */
	static void pickFile(Edit_Profile_activity edit, String name, byte[] content) throws Exception {
		edit.findViewById(R.id.imgProfile).performClick();
		// Tapping the photo must start a picker for a result, with ACTION_GET_CONTENT.
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The picked file is written to the activity's cache folder and handed back as a file Uri,
		// as a picker answers.
		File f = new File(edit.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// settle lets the activity handle the picked file before the test goes on.
		settle();
	}

	static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// Copies the body in chunks of up to 4096 bytes; read returns -1 at the end of the
			// stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}
}
